// Stand-in for the tag manager backend's loaded containers.
package app.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContainerRegistry {
    public final Map<String, LoadedContainer> containers = new LinkedHashMap<>();
}
