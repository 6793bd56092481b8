/*
 * Declares the value types a preference may have and checks a value against them.
 */
package com.evdenor.manager.preferences;

/** A declared user preference sent with the registration. */
public class EvdeNorPreference {
    public enum Type {
        BOOLEAN, STRING;

        /** Whether the value may be stored under a preference of this type. */
        public boolean accepts(Object value) {
            // Null never matches either type.
            return this == BOOLEAN ? value instanceof Boolean : value instanceof String;
        }
    }
}
