/*
 * Builds the sign-in request from stored preferences and sends it with OkGo. On success it keeps
 * the returned AuthInfo for this class and ChannelLoader, then sends CONFIG_LOADED. An error reply
 * and an exception while starting the request both end in failed, which sends CONFIG_FAILED with a
 * readable message. getUrl looks up each list's address in that AuthInfo and gives "" until
 * sign-in has succeeded; resolveUrl makes addresses absolute against AppConfig.serverUrl.
 */
package loaders;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mars.xlog.Log;

import java.util.Locale;

import org.welbenix.android.AppConfig;
import org.welbenix.android.AppState;
import org.welbenix.android.Spark;
import org.welbenix.android.TvListener;
import org.welbenix.android.beans.AuthInfo;

import utils.AppUtils;

/** Signs in at the content server with the stored credentials and keeps the config it answers. */
public class ConfigLoader {
    public static final String TAG = "ConfigLoader";
    public static AuthInfo authInfo;
    public final Context context;

    public enum UrlType { CHANNELS, EPG, VOD, ANNOUNCEMENT }

    public ConfigLoader(Spark spark) {
        this.context = spark;
    }

    /** Mode 2 signs in with the activation code, else with the user name and password. */
    public void load() {
        Uri.Builder url = Uri.parse(AppConfig.serverUrl + "/login").buildUpon();
        // Missing preferences give mode 0 and empty values, so an unset device still sends a
        // request; appendQueryParameter encodes each value.
        if (AppUtils.getInt(AppState.KEY_LOGIN_MODE, 0) == 2) {
            url.appendQueryParameter("code", AppUtils.getString(AppState.KEY_ACTIVATION_CODE, ""));
        } else {
            url.appendQueryParameter("user", AppUtils.getString(AppState.KEY_USERNAME, ""))
                    .appendQueryParameter("password", AppUtils.getString(AppState.KEY_PASSWORD, ""));
        }
        try {
            // Tagged with this loader and never served from cache, so every load reaches the
            // server.
            OkGo.get(url.build().toString()).tag(this).cacheMode(CacheMode.NO_CACHE).execute(new StringCallback() {
                @Override
                public void onSuccess(String body) {
                    authInfo = new Gson().fromJson(body, AuthInfo.class);
                    // ChannelLoader keeps its own reference to the same AuthInfo.
                    ChannelLoader.authInfo = authInfo;
                    // 0: signed in; Spark.onKey opens the sign-in page for any other value
                    AppUtils.putInt(AppState.KEY_USER_ID, 0);
                    Spark.handler.sendEmptyMessage(TvListener.CONFIG_LOADED);
                }

                @Override
                public void onError(Throwable error) {
                    failed(error);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or starting the request are reported like a failed
            // answer.
            failed(e);
        }
    }

    private static void failed(Throwable error) {
        Log.i(TAG, String.valueOf(error));
        // The text travels as the message's obj.
        Spark.handler.obtainMessage(TvListener.CONFIG_FAILED, "Sign-in failed: " + error.getMessage()).sendToTarget();
    }

    /** The address the config gives for the list, made absolute; "" when none. */
    public static String getUrl(UrlType type) {
        if (authInfo == null || authInfo.urls == null) {
            return "";
        }
        // The key is the enum name in lower case: VOD looks up "vod", ANNOUNCEMENT "announcement".
        String url = authInfo.urls.get(type.name().toLowerCase(Locale.US));
        return url == null || url.isEmpty() ? "" : resolveUrl(url);
    }

    /** A relative address under the content server; an absolute one as it is. */
    public static String resolveUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // Adds a slash only when missing: "lists/vod" and "/lists/vod" both become serverUrl +
        // "/lists/vod"; null comes back as null.
        return AppConfig.serverUrl + (url.startsWith("/") ? "" : "/") + url;
    }
}
