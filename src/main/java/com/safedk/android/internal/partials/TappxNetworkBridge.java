/*
 * Stands in for URLConnection, HttpURLConnection and WebView calls made under the "com.tappx" tag:
 * each method logs, makes the real call, and passes URLs, streams, headers or page data to
 * CreativeInfoManager.a or i.a. An input stream returned as an f for an HttpURLConnection is
 * stored in the shared NetworkBridge.a, keyed by its connection. httpUrlConnectionDisconnect
 * removes that entry before the real disconnect, so the entry is cleared only if the connection is
 * closed through this class. Callers get the streams returned by CreativeInfoManager.a, not
 * necessarily the originals.
 */
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.f;
import com.safedk.android.internal.i;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class TappxNetworkBridge {
    public static InputStream urlConnectionGetInputStream(URLConnection obj) throws IOException {
        Logger.d("TappxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TappxNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        String urlString = obj.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetInputStream: " + urlString);
        Map<String, List<String>> headerFieldMap = obj.getHeaderFields();
        // An IOException from getInputStream, such as on an HTTP error status, propagates before
        // any tracking is done.
        InputStream originStream = obj.getInputStream();
        InputStream resultStream = CreativeInfoManager.a("com.tappx", urlString,
                originStream, headerFieldMap);
        // Only HTTP connections whose returned stream is an f are registered; every other result
        // is handed back untracked.
        if (obj instanceof HttpURLConnection && resultStream instanceof f) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + obj + " and stream: " + resultStream);
            f followedStream = (f) resultStream;
            HttpURLConnection connection = (HttpURLConnection) obj;
            // Registering under the connection is what lets httpUrlConnectionDisconnect find this
            // stream again later.
            NetworkBridge.a.put(connection, followedStream);
            followedStream.a(connection);
        }

        return resultStream;
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection obj) throws IOException {
        Logger.d("TappxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TappxNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
        OutputStream originStream = obj.getOutputStream();
        String urlString = obj.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetOutputStream url=" + urlString);
        return CreativeInfoManager.a("com.tappx", urlString,
                originStream);
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection obj) throws IOException {
        Logger.d("TappxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TappxNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        int responseCode = obj.getResponseCode();
        // The range is 200 to 299: for example 204 passes, while 301 or 404 skip, so only
        // successful responses reach CreativeInfoManager.a.
        if (responseCode >= HttpURLConnection.HTTP_OK
                && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
            String urlString = obj.getURL().toString();
            Logger.d("SafeDKNetwork", "httpUrlConnectionGetResponseCode url=" + urlString);
            // The stream returned here is discarded, and the caller still receives only the plain
            // response code.
            CreativeInfoManager.a("com.tappx", urlString, obj.getInputStream(),
                    obj.getHeaderFields());
        }
        return responseCode;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection obj) {
        Logger.d("TappxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TappxNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");

        try { // stop following the stream tracked for this connection
            Logger.d("SafeDKNetwork", "httpUrlConnectionDisconnect");
            // remove yields null when nothing was registered, such as for a non-f stream or a
            // repeated disconnect, so the null check skips the call.
            f followedStream = NetworkBridge.a.remove(obj);
            if (followedStream != null) {
                followedStream.a();
            }
        } catch (Throwable e) {
            // no-op
        }

        // This runs even if the cleanup above threw, because the catch swallows every Throwable.
        obj.disconnect();
    }

    public static void webviewLoadUrl(WebView obj, String url) {
        Logger.d("TappxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TappxNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url);

        // The request is logged and passed to i.a before the WebView starts loading.
        NetworkBridge.logWebviewLoadURLRequest("com.tappx", obj, url);

        i.a("com.tappx", obj, url);

        obj.loadUrl(url);
    }


    public static void webviewLoadDataWithBaseURL(WebView obj, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        Logger.d("TappxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TappxNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");

        Logger.d("SafeDKNetwork", "webviewLoadDataWithBaseURL: " + baseUrl);

        // The argument order here differs from the other calls: the base URL and HTML data come
        // first, then the WebView's toString, with the package tag last.
        CreativeInfoManager.a(baseUrl, data, obj.toString(), "com.tappx");

        i.a("com.tappx", obj, baseUrl);
        obj.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }


}
