/*
 * Holds one analytics event as a map of string parameters whose keys are lowercased with an
 * English locale on every write and lookup, so names match whatever their case. The full
 * constructors stamp the creation time in milliseconds, the page and system fields and the
 * platform's http.agent property, then merge caller extras, which are written last and so can
 * overwrite any of those defaults except the event name set by the seven-argument constructor.
 */
package app.analytics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class AnalyticsEvent
{
    /**
     * Raw map; writing to it directly bypasses the lowercasing that the accessors rely on.
     */
    public Map params = new HashMap();
    
    public AnalyticsEvent() {
    }
    
    public AnalyticsEvent(final String uri, final String title, final String pageId, final String system, final String typeCode, final Map map) {
        this.putParam("wt.ets", String.valueOf(System.currentTimeMillis()));
        this.putParam("dcsuri", uri);
        this.putParam("wt.ti", title);
        this.putParam("wt.pi", pageId);
        this.putParam("wt.sys", system);
        this.putParam("wt.dl", typeCode);
        this.putParam("user-agent", System.getProperty("http.agent"));
        this.putAllParams(map);
    }
    
    public AnalyticsEvent(final String uri, final String title, final String pageId, final String system, final String typeCode, final String eventName, final Map map) {
        this(uri, title, pageId, system, typeCode, map);
        this.putParam("wt.ev", eventName);
    }
    
    /**
     * A null name throws from toLowerCase, unlike getParam and putParam, which return early.
     */
    public final boolean containsParam(final String name) {
        return this.params.containsKey(name.toLowerCase(Locale.ENGLISH));
    }
    
    public final String getParam(final String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return (String)this.params.get(name.toLowerCase(Locale.ENGLISH));
    }
    
    public final void putAllParams(final Map map) {
        if (map == null) {
            return;
        }
        // Values go through String.valueOf, so a null value is stored as the text "null" and a
        // number 5 as "5".
        for (final Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
            this.putParam((String)entry.getKey(), String.valueOf(entry.getValue()));
        }
    }
    
    public final void putParam(final String name, final String value) {
        if (name == null) {
            return;
        }
        this.params.put(name.toLowerCase(Locale.ENGLISH), value);
    }
}
