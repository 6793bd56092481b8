// Stand-in for the Facebook SDK auto-log-app-events flag (on by default, as in the SDK).
package app.media;

public class FlagsHolder {
    public static boolean enabled = true;

    public static boolean isEnabled() { return enabled; }
}
