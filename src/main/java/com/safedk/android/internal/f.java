/*
 * Input stream wrapper that counts every byte it hands to the reader and, when a() is called, logs
 * that count with the connection's URL under tag SafeDKNetwork. The connection is set separately
 * through a(HttpURLConnection), which must happen before a(), since a() dereferences it.
 */
package com.safedk.android.internal;

import com.safedk.android.utils.Logger;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** The followed response stream: counts the bytes read through it. */
public class f extends FilterInputStream {
    private HttpURLConnection connection;
    private long bytesRead;

    public f(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        // End of stream returns -1, which adds nothing to the count.
        bytesRead += b >= 0 ? 1 : 0;
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // FilterInputStream.read(byte[]) calls this overload, so those reads are counted too; a -1
        // end-of-stream result is clamped to zero.
        int count = super.read(buffer, offset, length);
        bytesRead += Math.max(count, 0);
        return count;
    }

    public void a(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void a() {
        Logger.d("SafeDKNetwork", "stopped following " + connection.getURL() + ", bytes read: " + bytesRead);
    }
}
