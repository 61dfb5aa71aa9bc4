/*
 * Sends one form-encoded POST over HttpURLConnection, requires status 200, and reads the whole
 * reply body as UTF-8 text.
 */
package com.ralrenor.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP请求
 */
public final class HttpClient {

    /**
     * Posts an already form-encoded body and returns the reply text. A status other than 200
     * throws.
     */
    public static String post(String url, String data) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The caller's data is sent as-is, so it must already be URL-encoded form fields.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.close();

            int code = conn.getResponseCode();
            // Any other code, 201 or 204 included, throws an IOException naming it, without
            // reading the body.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on both success and failure, so the connection is released even when writing or
            // reading throws.
            conn.disconnect();
        }
    }
}
