/*
 * Robolectric tests for the Tappx bridges against a local HttpServer. Each test checks both the
 * real effect of a call, such as file contents, a posted body, a response code or a WebView's
 * loaded content, and the hand-over log that ShadowLog captured under CreativeInfoManager or
 * SafeDKNetwork. The server keeps the last request body in posted and answers /missing with 404
 * and every other path with 200 and "hello".
 */
package com.safedk.android.internal.partials;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TappxBridgesTest {
    /**
     * Matches CreativeInfoManager's log tag, so a message under it shows that a call was handed to
     * that class.
     */
    private static final String HANDED = "CreativeInfoManager";
    private HttpServer server;
    private String posted;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posted = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            // The length 5 is the byte count of "hello", which is written whatever the status.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, 5);
            exchange.getResponseBody().write("hello".getBytes(UTF_8));
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private HttpURLConnection open(String path) throws Exception {
        return (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + path).openConnection();
    }

    /**
     * True when any captured message for the tag contains the fragment, so a path such as "/ad" is
     * enough to match.
     */
    private static boolean logged(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(part));
    }

    @Test
    public void fileOutputStreamCtorWritesAndHandsPathOver() throws Exception {
        File file = new File("target/creative.html");
        try (FileOutputStream out = TappxFilesBridge.fileOutputStreamCtor(file)) {
            out.write("ad".getBytes(UTF_8));
        }
        assertEquals("ad", Files.readString(file.toPath()));
        assertTrue(logged(HANDED, file.getPath()));
        // The missing parent directory makes opening fail, and the single logged message below
        // shows that the failed call handed nothing over.
        assertThrows(FileNotFoundException.class, () -> TappxFilesBridge.fileOutputStreamCtor(new File("target/missing/ad")));
        assertEquals(1, ShadowLog.getLogsForTag(HANDED).size());
    }

    @Test
    public void urlConnectionGetInputStreamFollowsOnlyHttp() throws Exception {
        HttpURLConnection connection = open("/ad");
        InputStream in = TappxNetworkBridge.urlConnectionGetInputStream(connection);
        assertEquals("hello", new String(in.readAllBytes(), UTF_8));
        // Removing the entry both shows that the returned stream is the one registered for the
        // connection and leaves the map empty for the check below.
        assertSame(in, NetworkBridge.a.remove(connection));
        // A classpath resource opens a connection that is not an HttpURLConnection, and such
        // connections must not be registered.
        TappxNetworkBridge.urlConnectionGetInputStream(getClass().getResource("/robolectric.properties").openConnection()).close();
        assertTrue(NetworkBridge.a.isEmpty());
    }

    @Test
    public void urlConnectionGetOutputStreamSendsBodyAndHandsUrlOver() throws Exception {
        HttpURLConnection connection = open("/post");
        connection.setDoOutput(true);
        try (OutputStream out = TappxNetworkBridge.urlConnectionGetOutputStream(connection)) {
            out.write("clicked".getBytes(UTF_8));
        }
        // Asking for the response code completes the request, so posted is already set when it is
        // compared.
        assertEquals(200, connection.getResponseCode());
        assertEquals("clicked", posted);
        assertTrue(logged(HANDED, "/post"));
    }

    @Test
    public void httpUrlConnectionGetResponseCodeHandsOverOnlySuccess() throws Exception {
        assertEquals(200, TappxNetworkBridge.httpUrlConnectionGetResponseCode(open("/ad")));
        assertTrue(logged(HANDED, "/ad"));
        assertEquals(404, TappxNetworkBridge.httpUrlConnectionGetResponseCode(open("/missing")));
        // A 404 result is returned to the caller but never handed over.
        assertFalse(logged(HANDED, "/missing"));
    }

    @Test
    public void httpUrlConnectionDisconnectStopsFollowingOnce() throws Exception {
        HttpURLConnection connection = open("/ad");
        TappxNetworkBridge.urlConnectionGetInputStream(connection).readAllBytes();
        TappxNetworkBridge.httpUrlConnectionDisconnect(connection);
        assertTrue(NetworkBridge.a.isEmpty());
        // Five bytes is the length of "hello", counted by f while readAllBytes drained the stream.
        assertTrue(logged("SafeDKNetwork", "bytes read: 5"));
        ShadowLog.clear();
        // The entry is already gone, so a second disconnect must log no byte count.
        TappxNetworkBridge.httpUrlConnectionDisconnect(connection);
        assertFalse(logged("SafeDKNetwork", "bytes read"));
    }

    @Test
    public void webviewLoadsAndHandsOver() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        TappxNetworkBridge.webviewLoadUrl(webView, "https://example.com/ad");
        // Robolectric records the URL instead of fetching it, so no network access happens.
        assertEquals("https://example.com/ad", Shadows.shadowOf(webView).getLastLoadedUrl());
        assertTrue(logged("SafeDKNetwork", "request, sdk=com.tappx"));
        TappxNetworkBridge.webviewLoadDataWithBaseURL(webView, "https://example.com/", "<p>ad</p>", "text/html", "UTF-8", null);
        assertEquals("<p>ad</p>", Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertTrue(logged(HANDED, "data=<p>ad</p>"));
    }
}
