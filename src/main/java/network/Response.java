/*
 * Plain result holder; ConfigValue.execute sets only code and message.
 */
package network;

public final class Response {
    public int code;
    public String message;
    public Exception error;
    public String requestId;
}
