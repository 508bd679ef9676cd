// Stand-in for the OkGo HTTP library's callback base: convert on the network thread, results on the main thread.
package com.lzy.okgo.callback;

public abstract class AbsCallback<T> {
    public abstract T convertResponse(okhttp3.Response response) throws Exception;

    public abstract void onSuccess(T body);

    public void onError(Throwable error) {
    }
}
