package loaders;

import com.lzy.okgo.callback.StringCallback;

/** Answer of the VOD list request. */
public class VodCallback extends StringCallback {
    private final VodLoader loader;

    public VodCallback(VodLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(String body) {
    }
}
