// Stand-in for the OkGo HTTP library (not served by Maven Central): GET requests over one shared OkHttpClient.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import okhttp3.OkHttpClient;

public class OkGo {
    static final OkHttpClient CLIENT = new OkHttpClient();
    private static final OkGo INSTANCE = new OkGo();

    public static OkHttpClient client() {
        return CLIENT;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public void cancelAll() {
        CLIENT.dispatcher().cancelAll();
    }
}
