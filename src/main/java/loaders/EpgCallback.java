/*
 * Lets OkGo save the guide under the given directory and name, then has EpgLoader parse the file.
 */
package loaders;

import com.lzy.okgo.callback.FileCallback;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.IOException;

import org.welbenix.android.Spark;

/** Answer of the guide request, saved as a file; message 30 once it is read or has failed. */
public class EpgCallback extends FileCallback {
    private final EpgLoader loader;

    public EpgCallback(EpgLoader loader, String dir, String name) {
        super(dir, name);
        this.loader = loader;
    }

    @Override
    public void onSuccess(File file) {
        try {
            loader.parse(file);
        } catch (IOException | RuntimeException e) {
            Log.i(EpgLoader.TAG, String.valueOf(e));
        }
        // Sent after success and failure alike, so the handler gets 30 once per request whatever
        // the outcome.
        Spark.handler.sendEmptyMessage(30);
    }

    @Override
    public void onError(Throwable error) {
        Log.i(EpgLoader.TAG, String.valueOf(error));
        Spark.handler.sendEmptyMessage(30);
    }
}
