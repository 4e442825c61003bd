/*
 * Walks through every Tappx bridge once, printing Robolectric's captured log to standard output so
 * each hand-over can be seen. It writes an ad file, posts to a local HTTP server, reads a response
 * back, disconnects, stops the server and finally loads the ad into a WebView.
 */
package com.safedk.android.internal.partials;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

/** The ad SDK's part: calls each bridge once. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // Without this, Robolectric keeps android.util.Log output in memory and nothing is
        // printed.
        ShadowLog.stream = System.out;
        byte[] ad = "<p>ad</p>".getBytes(UTF_8);
        // The target directory must already exist, or the file stream cannot be opened.
        try (OutputStream out = TappxFilesBridge.fileOutputStreamCtor(new File("target/creative.html"))) {
            out.write(ad);
        }
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The fixed length makes the client read exactly the ad's bytes.
            exchange.sendResponseHeaders(200, ad.length);
            exchange.getResponseBody().write(ad);
            exchange.close();
        });
        server.start();
        URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/ad");
        HttpURLConnection post = (HttpURLConnection) url.openConnection();
        // Needed before asking for an output stream, or HttpURLConnection refuses to open one.
        post.setDoOutput(true);
        try (OutputStream out = TappxNetworkBridge.urlConnectionGetOutputStream(post)) {
            out.write("impression".getBytes(UTF_8));
        }
        // Writing the body alone does not complete the exchange; asking for the response code
        // sends it and waits for the reply.
        post.getResponseCode();
        HttpURLConnection get = (HttpURLConnection) url.openConnection();
        System.out.println("response code: " + TappxNetworkBridge.httpUrlConnectionGetResponseCode(get));
        System.out.println("body: " + new String(TappxNetworkBridge.urlConnectionGetInputStream(get).readAllBytes(), UTF_8));
        TappxNetworkBridge.httpUrlConnectionDisconnect(get);
        // The WebView calls below need no server, because Robolectric's WebView only records what
        // it was asked to load.
        server.stop(0);
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        TappxNetworkBridge.webviewLoadUrl(webView, url.toString());
        TappxNetworkBridge.webviewLoadDataWithBaseURL(webView, url.toString(), "<p>ad</p>", "text/html", "UTF-8", null);
    }
}
