// Stand-in for the OkGo HTTP library's GET request: builds an OkHttp call and delivers the result on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest {
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest removeHeader(String name) {
        headers.remove(name);
        return this;
    }

    public GetRequest headers(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public GetRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** The app asks for NO_CACHE only: nothing is cached. */
    public GetRequest cacheMode(CacheMode mode) {
        return this;
    }

    /**
     * The key is ignored, unlike OkGo, which names stored cache entries by it.
     */
    public GetRequest cacheKey(String key) {
        return this;
    }

    public <T> void execute(AbsCallback<T> callback) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            // OkHttp refuses empty names and null values
            if (h.getKey() != null && !h.getKey().isEmpty() && h.getValue() != null) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        OkGo.client().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T body = null;
                Exception error = null;
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code() + ": " + r.body().string());
                    }
                    body = callback.convertResponse(r);
                } catch (Exception e) {
                    error = e;
                }
                deliver(callback, body, error);
            }
        });
    }

    private static <T> void deliver(AbsCallback<T> callback, T body, Exception error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                callback.onError(error);
            } else {
                callback.onSuccess(body);
            }
        });
    }
}
