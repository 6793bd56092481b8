package contract;

/** Marker for the data collector's config keys (ConfigKey); observers receive the changed key as one. */
public interface ConfigDefinition {
}
