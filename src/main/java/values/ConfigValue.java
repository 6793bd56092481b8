/*
 * Bundles value rules for config entries with a logger and the collector's HTTP call. isValid is
 * final and delegates to check, so subclasses change validation by overriding check, and the parse
 * helpers turn text into doubles and maps. execute is static and separate from the rest: it sends
 * one Request and returns a Response or throws one of two exceptions that tell the caller whether
 * to retry.
 */
package values;

import app.analytics.ConfigKey;
import errors.NonRetryableException;
import errors.RetryableException;
import json.JsonUtils;
import network.Request;
import network.Response;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/** Config value rules of the data collector: kind 20 parser, 21 validator, 22 HTTP client. */
public class ConfigValue implements logging.Logger {
    public ConfigValue(int kind) {
    }

    /** Default rule: a positive integer. */
    public boolean check(String value) {
        try {
            // "5" passes; "0", "-3", "abc" and null fail.
            return Integer.parseInt(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Kind 12: the tag runtime's default logger (info level). */
    @Override
    public int getLogLevel() {
        return android.util.Log.INFO;
    }

    @Override
    public void log(String message) {
        android.util.Log.i("GoogleTagManager", message);
    }

    public final boolean isValid(String value) {
        return check(value);
    }

    public double parseDouble(String value) {
        // Malformed text throws NumberFormatException; nothing is caught here.
        return Double.parseDouble(value);
    }

    public String normalizeString(String value) {
        return value;
    }

    public HashMap parseMap(String value) {
        try {
            return JsonUtils.toMap(new JSONObject(value));
        } catch (JSONException e) {
            // Text that is not a JSON object gives null.
            return null;
        }
    }

    /** POSTs the request; 2xx gives a Response, 5xx/408/429 and I/O failures are retryable, other codes not. */
    public static Response execute(Request request) throws IOException, RetryableException, NonRetryableException {
        int code;
        String message;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            // Timeouts are read from config on every call.
            connection.setConnectTimeout(ConfigKey.HTTP_CONNECT_TIMEOUT_MILLIS.getInt());
            connection.setReadTimeout(ConfigKey.HTTP_READ_TIMEOUT_MILLIS.getInt());
            // requestMethod 1 sends POST; every other value sends GET.
            connection.setRequestMethod(request.requestMethod == 1 ? "POST" : "GET");
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // The body is sent only for POST; a GET ignores it.
            if (request.body != null && request.requestMethod == 1) {
                byte[] bytes = request.body.getBytes(StandardCharsets.UTF_8);
                // The gzip stream is closed before the buffer is read, so its trailer is written.
                // The declared length is then the compressed size: 1000 text bytes compressed to
                // 300 send a length of 300.
                if (request.compress) {
                    java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
                    try (GZIPOutputStream gzip = new GZIPOutputStream(buffer)) {
                        gzip.write(bytes);
                    }
                    bytes = buffer.toByteArray();
                }
                connection.setDoOutput(true);
                // Declares the length up front, so the body is streamed unbuffered and not
                // chunked.
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            code = connection.getResponseCode();
            message = connection.getResponseMessage();
            connection.disconnect();
        } catch (IOException e) {
            // Any I/O failure, including one from compression or a bad URL, is reported as
            // retryable.
            throw new RetryableException(String.valueOf(e));
        }
        if (code >= 200 && code < 300) {
            Response response = new Response();
            response.code = code;
            response.message = message;
            return response;
        }
        // For example, 503, 408 and 429 are retried; 301, 400, 404 and -1 (no valid status line)
        // are not.
        if (code >= 500 || code == HttpURLConnection.HTTP_CLIENT_TIMEOUT || code == 429) {
            throw new RetryableException(code + " " + message);
        }
        throw new NonRetryableException(code + " " + message);
    }
}
