/*
 * Parses the VOD answer as a JSON array of ChannelBean and indexes it by id in a LinkedHashMap,
 * which keeps the list order. It swaps that map into VodLoader.channels under the loader's lock,
 * then sends VOD_LOADED.
 */
package loaders;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mars.xlog.Log;

import java.util.LinkedHashMap;

import org.welbenix.android.Spark;
import org.welbenix.android.TvListener;
import org.welbenix.android.beans.ChannelBean;

/** Answer of the VOD list request: keeps the items and tells Spark (23), or that it failed (22). */
public class VodCallback extends StringCallback {
    private final VodLoader loader;

    public VodCallback(VodLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(String body) {
        LinkedHashMap<Integer, ChannelBean> channels = new LinkedHashMap<>();
        for (ChannelBean bean : new Gson().fromJson(body, ChannelBean[].class)) {
            // With a repeated id the later bean wins but keeps the first one's place: ids 3, 7, 3
            // give order 3, 7.
            channels.put(bean.id, bean);
        }
        synchronized (loader) {
            VodLoader.channels = channels;
        }
        Spark.handler.sendEmptyMessage(TvListener.VOD_LOADED);
    }

    @Override
    public void onError(Throwable error) {
        Log.i(VodLoader.TAG, String.valueOf(error));
        // The previous map stays in place.
        Spark.handler.sendEmptyMessage(22);
    }
}
