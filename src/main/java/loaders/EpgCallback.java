package loaders;

import com.lzy.okgo.callback.FileCallback;

import java.io.File;

/** Answer of the guide request, saved as a file. */
public class EpgCallback extends FileCallback {
    private final EpgLoader loader;

    public EpgCallback(EpgLoader loader, String dir, String name) {
        super(dir, name);
        this.loader = loader;
    }

    @Override
    public void onSuccess(File file) {
    }
}
