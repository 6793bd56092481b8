// Stand-in for Firebase Sessions EventGDTLogger: encodes an event as JSON bytes.
package com.google.firebase.sessions;

import java.nio.charset.StandardCharsets;
import org.json.JSONObject;

public class EventGDTLogger {
    public static Object encode(EventGDTLogger logger, SessionEvent event) {
        return new JSONObject(event.fields).toString().getBytes(StandardCharsets.UTF_8);
    }
}
