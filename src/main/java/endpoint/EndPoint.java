/*
 * Mutable record filled by JsonUtils.parseEndPoints, which sets every field except collectionUrl.
 */
package endpoint;

import java.net.URL;

/** One collection end point from ora_dc_end_point_config. */
public final class EndPoint {
    public String baseUrl;
    public String path;
    public URL collectionUrl;
    public int retryCount;
}
