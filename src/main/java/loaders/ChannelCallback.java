/*
 * Parses the live channel list with Gson into ChannelLoader.channels and tells Spark's handler
 * once it is ready. Any RuntimeException from parsing, such as malformed JSON, takes the same path
 * as a network error.
 */
package loaders;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mars.xlog.Log;

import java.util.List;

import org.welbenix.android.Spark;
import org.welbenix.android.TvListener;
import org.welbenix.android.beans.ChannelBean;

/** Answer of the channel list request: the list, then message 19; a failure sends 21. */
public class ChannelCallback extends StringCallback {
    private final ChannelLoader loader;

    public ChannelCallback(ChannelLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(String body) {
        try {
            List<ChannelBean> list = new Gson().fromJson(body, new TypeToken<List<ChannelBean>>() {}.getType());
            // Swapped in whole under the loader's lock, so the old list stays until parsing has
            // succeeded.
            synchronized (loader) {
                ChannelLoader.channels = list;
            }
            Spark.handler.sendEmptyMessage(TvListener.CHANNELS_LOADED);
        } catch (RuntimeException e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable error) {
        Log.i(ChannelLoader.TAG, String.valueOf(error));
        // On failure channels is left as it was.
        Spark.handler.sendEmptyMessage(21);
    }
}
