/*
 * Shares one map from each followed HTTP connection to its counting f stream, and logs web-view
 * URL load requests under tag SafeDKNetwork. The tests expect bridges to add an entry when a
 * response stream is opened and remove it on disconnect.
 */
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkBridge {
    // The SDK calls the bridges from several threads.
    public static final Map<HttpURLConnection, f> a = new ConcurrentHashMap<>();

    public static void logWebviewLoadURLRequest(String sdk, WebView webView, String url) {
        Logger.d("SafeDKNetwork", "webview load url request, sdk=" + sdk + " webView=" + webView + " url=" + url);
    }
}
