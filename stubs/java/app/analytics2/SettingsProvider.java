// Stand-in for the attribution SDK's settings holder (no settings until the server sends some).
package app.analytics2;

public class SettingsProvider {
    private static final SettingsProvider INSTANCE = new SettingsProvider();
    public volatile BatchSettings settings;

    public static SettingsProvider get() { return INSTANCE; }
}
