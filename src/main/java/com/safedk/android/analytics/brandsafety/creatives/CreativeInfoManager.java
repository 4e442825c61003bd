/*
 * Logging hooks that record which sdk wrote a file, sent a request, received a response or loaded
 * web-view data, all under tag CreativeInfoManager through Logger.d. The file and request
 * overloads give back the caller's own stream, so writes go straight to it.
 */
package com.safedk.android.analytics.brandsafety.creatives;

import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class CreativeInfoManager {
    private static final String TAG = "CreativeInfoManager";

    public static FileOutputStream a(String sdk, String path, FileOutputStream stream) {
        Logger.d(TAG, "sdk=" + sdk + " file=" + path);
        return stream;
    }

    /**
     * Unlike the other overloads, this one returns a new f wrapping the response stream, so the
     * caller's later reads are counted.
     */
    public static InputStream a(String sdk, String url, InputStream stream, Map<String, List<String>> headers) {
        Logger.d(TAG, "sdk=" + sdk + " response url=" + url + " headers=" + headers);
        return new f(stream);
    }

    public static OutputStream a(String sdk, String url, OutputStream stream) {
        Logger.d(TAG, "sdk=" + sdk + " request url=" + url);
        return stream;
    }

    /**
     * Returns nothing, and the whole data string goes into one log line.
     */
    public static void a(String baseUrl, String data, String webView, String sdk) {
        Logger.d(TAG, "sdk=" + sdk + " webView=" + webView + " baseUrl=" + baseUrl + " data=" + data);
    }
}
