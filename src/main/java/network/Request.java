/*
 * Mutable description of one HTTP call, read by ConfigValue.execute; each instance gets a random
 * UUID as its id when created.
 */
package network;

import java.util.LinkedHashMap;
import java.util.UUID;

/** An HTTP request of the data collector; requestMethod 1 = POST, bodyFormat 2 = raw text body. */
public final class Request {
    public final String id = UUID.randomUUID().toString();
    /**
     * Keeps insertion order; adding a header name again replaces its value but keeps its first
     * position.
     */
    public final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    public String url;
    public String body;
    public int requestMethod;
    public int bodyFormat;
    public boolean compress;
    public int retries;

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public String toString() {
        return id + " " + url + " " + headers;
    }
}
