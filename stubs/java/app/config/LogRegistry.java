// Stand-in for the tag-manager runtime's log listener registry.
package app.config;

import listeners.LogListener;

public class LogRegistry {
    public static volatile LogListener listener;
}
