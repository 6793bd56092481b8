// Stand-in for Firebase Analytics' phenotype flags.
package measurement;

public final class FeatureFlags {
    public static final Flag TRIGGER_URIS = new Flag(false);
    public static final Flag ADSERVICES_REGISTRATION_DELAY = new Flag(60000L);
    public static final Flag TRIGGER_BOOT_DELAY_SECONDS = new Flag(30);
    public static final Flag RECONNECT_DELAY = new Flag(15000L);

    public static final class Flag {
        public volatile Object value;

        public Flag(Object value) {
            this.value = value;
        }

        public Object get(Object unused) {
            return value;
        }
    }
}
