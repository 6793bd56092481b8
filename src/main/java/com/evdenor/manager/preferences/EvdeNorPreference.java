package com.evdenor.manager.preferences;

/** A declared user preference sent with the registration. */
public class EvdeNorPreference {
    public enum Type {
        BOOLEAN, STRING, NUMBER;

        /** Whether the value may be stored under a preference of this type. */
        public boolean accepts(Object value) {
            return this == BOOLEAN ? value instanceof Boolean
                    : this == STRING ? value instanceof String : value instanceof Number;
        }
    }
}
