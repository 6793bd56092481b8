// Stand-in for the attribution SDK's request parameter map.
package app.analytics2;

import java.util.HashMap;
import java.util.Map;

public class EventParams extends HashMap<String, String> {
    public static int schemaVersion = 1;

    public EventParams add(String key, String value) {
        put(key, value);
        return this;
    }

    public EventParams addDeviceInfo(Map<String, String> deviceInfo) {
        putAll(deviceInfo);
        return this;
    }

    public EventParams addInstanceInfo(TrackerInstance instance, boolean ignored) {
        return add("a", instance.config.apiKey);
    }
}
