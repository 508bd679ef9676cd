package loaders;

import com.lzy.okgo.callback.StringCallback;

/** Answer of the channel list request. */
public class ChannelCallback extends StringCallback {
    private final ChannelLoader loader;

    public ChannelCallback(ChannelLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(String body) {
    }
}
