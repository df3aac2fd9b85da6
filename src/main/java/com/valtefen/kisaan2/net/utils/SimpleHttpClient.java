package com.valtefen.kisaan2.net.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SimpleHttpClient {

    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    /**
     * Plain GET; returns the body as text, also for HTTP error statuses.
     * @param timeoutMs connect and read timeout, 0 for the default
     * @throws RuntimeException when the request fails
     */
    public static String executeHttpGet(String url, int timeoutMs) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            int timeout = timeoutMs > 0 ? timeoutMs : DEFAULT_TIMEOUT;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; )
                    out.write(buf, 0, n);
                in.close();
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
