/*
 * Logs, under tag SafeDKWebView, which web view shows which sdk's content and from which URL.
 */
package com.safedk.android.internal;

import android.webkit.WebView;

import com.safedk.android.utils.Logger;

public class i {
    public static void a(String sdk, WebView webView, String url) {
        Logger.d("SafeDKWebView", "webView " + webView + " shows " + sdk + " content from " + url);
    }
}
