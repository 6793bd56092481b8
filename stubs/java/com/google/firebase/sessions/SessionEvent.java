// Stand-in for Firebase Sessions SessionEvent (its fields as name/value pairs).
package com.google.firebase.sessions;

import java.util.LinkedHashMap;
import java.util.Map;

public class SessionEvent {
    public final Map<String, Object> fields = new LinkedHashMap<>();
}
