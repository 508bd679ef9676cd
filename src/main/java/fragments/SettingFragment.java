/*
 * Lists three rows built from stored preferences: the player, the audio language and the subtitle
 * language. A click changes that row's preference and rebuilds all three rows. Languages cycle
 * through a fixed list of five codes.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.studio.svrbin.R;

import java.util.Arrays;
import java.util.List;

import org.welbenix.android.AppSession;
import org.welbenix.android.AppState;
import org.welbenix.android.Spark;

import support.StringDecoder;
import utils.AppUtils;

/** The setting tab: the player, the audio and the subtitle language; a click moves to the next value. */
public class SettingFragment extends Fragment {
    private static final List<String> LANGUAGES = Arrays.asList("en", "fr", "es", "de", "zh");
    public ListView settingList;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settingList = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.list_item);
        settingList.setAdapter(adapter);
        settingList.setOnItemClickListener((parent, view, position, id) -> choose(position));
        show();
        return settingList;
    }

    private void choose(int position) {
        if (position == 0) {
            // Flips between 0 and 1 (1 - 0 = 1, 1 - 1 = 0) and stores the result;
            // Spark.applyPlayerType then applies it.
            AppUtils.putInt(StringDecoder.a(""), 1 - Spark.playerType);
            Spark.applyPlayerType();
        } else {
            String key = position == 1 ? AppState.KEY_AUDIO_LANGUAGE : AppState.KEY_SUBTITLE_LANGUAGE;
            // With nothing stored, AppSession.language is the current value. A code not in the
            // list gives indexOf -1, so (-1 + 1) % 5 = 0 picks "en", and "zh" at index 4 also
            // wraps to 0.
            int next = (LANGUAGES.indexOf(AppUtils.getString(key, AppSession.language)) + 1) % LANGUAGES.size();
            AppUtils.putString(key, LANGUAGES.get(next));
        }
        show();
    }

    private void show() {
        adapter.clear();
        // Spark.playerType indexes R.array.players, so it must stay within that array's bounds.
        adapter.add(getString(R.string.setting_player, getResources().getStringArray(R.array.players)[Spark.playerType]));
        adapter.add(getString(R.string.setting_audio, AppUtils.getString(AppState.KEY_AUDIO_LANGUAGE, AppSession.language)));
        adapter.add(getString(R.string.setting_subtitle,
                AppUtils.getString(AppState.KEY_SUBTITLE_LANGUAGE, AppSession.language)));
    }
}
