/**
 * Stand-in for the Baidu map SDK's asynchronous HTTP client (com.baidu.mapapi.http, not served by
 * any registry): plain HttpURLConnection requests on a worker thread.
 */
package com.baidu.mapapi.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Sends GET requests on a background thread; the callback runs on that thread. */
public class AsyncHttpClient {

    private static final int TIMEOUT_MS = 10000;

    public void get(final String url, final HttpClient.ProtoResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                int status;
                String body;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    status = conn.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        callback.onFailed(status);
                        return;
                    }
                    body = read(conn.getInputStream());
                } catch (IOException e) {
                    callback.onFailed(-3);
                    return;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                callback.onSuccess(body);
            }
        }, "AsyncHttpClient").start();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
