// Stand-in for a native logging library's Log class: each line goes to android.util.Log.
package com.tencent.mars.xlog;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag == null ? "" : tag, msg == null ? "" : msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag == null ? "" : tag, msg == null ? "" : msg);
    }
}
