/*
 * Base for the SDK's HTTP calls. A subclass builds a map of request settings and calls send, which
 * runs execute on one shared background thread and passes the filled PIOInternalResponse to the
 * subclass's onResponse. Because the executor is static, requests from all subclasses run one at a
 * time in submission order. Failures never reach the caller as exceptions; they appear as response
 * code 0.
 */
package com.evdenor.manager;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the SDK's HTTP requests one after another off the main thread and hands each result to
 * onResponse (code 0 when the server cannot be reached).
 */
public abstract class PIORequestManager {
    /**
     * Shared by every subclass, so onResponse always runs on this thread and never on the main
     * thread.
     */
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public void init(Context context) {
    }

    public abstract String getRequestUrl();

    public abstract void onResponse(PIOInternalResponse internalResponse);

    public abstract void onConnectivityChanged(boolean online);

    protected void send(final Map<String, String> data) {
        EXECUTOR.execute(() -> onResponse(execute(data)));
    }

    private static PIOInternalResponse execute(Map<String, String> data) {
        PIOInternalResponse response = new PIOInternalResponse();
        // Set first so the tag reaches onResponse even when the connection fails.
        response.setExtra(data.get("httpRequestExtraData"));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(data.get("httpRequestUrl")).openConnection();
            String type = data.get("httpRequestType");
            connection.setRequestMethod(type == null ? "GET" : type);
            if (data.get("httpRequestContentType") != null) {
                connection.setRequestProperty("Content-Type", data.get("httpRequestContentType"));
            }
            if (data.get("httpRequestHeaderAccept") != null) {
                connection.setRequestProperty("Accept", data.get("httpRequestHeaderAccept"));
            }
            String payload = data.get("payload");
            // A payload is written only for POST; with any other method it is ignored.
            if (payload != null && "POST".equals(type)) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(payload.getBytes(StandardCharsets.UTF_8));
                }
            }
            response.setResponseCode(connection.getResponseCode());
            response.setContentType(connection.getContentType());
            // Codes of 400 and above carry their body on the error stream, which may be null, and
            // then the response body stays null.
            InputStream in = response.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            response.setResponse(in == null ? null : read(in));
        } catch (IOException e) {
            // Any I/O failure, including a malformed URL or an unknown method, leaves the code at
            // 0 and the body null.
            PIOLogger.v("PIORM " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 whatever charset the server declared.
            return out.toString("UTF-8");
        }
    }
}
