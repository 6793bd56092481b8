// Stand-in for the tag-manager runtime's log tag setting.
package app.config;

import java.util.concurrent.atomic.AtomicReference;

public class LogConfig {
    public static final AtomicReference<String> tag = new AtomicReference<>("GoogleTagManager");
}
