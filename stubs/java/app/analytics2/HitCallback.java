// Stand-in for the attribution SDK's hit response callback.
package app.analytics2;

public interface HitCallback {
    boolean onResponse(EventSink sink, int code, String body);
}
