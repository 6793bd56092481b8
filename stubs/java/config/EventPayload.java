// Stand-in for the Singular SDK's event payload.
package config;

public class EventPayload {
}
