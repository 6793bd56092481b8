package app.analytics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Parameter names are stored lower-cased, so lookups ignore case.
 */
public final class AnalyticsEvent
{
    public Map params = new HashMap();
    
    public AnalyticsEvent() {
    }
    
    public AnalyticsEvent(final String s, final String s2, final String s3, final String s4, final String s5, final Map map) {
        // wt.ets is the creation time in epoch milliseconds. SessionTracker refuses events without
        // it.
        this.putParam("wt.ets", String.valueOf(System.currentTimeMillis()));
        this.putParam("dcsuri", s);
        this.putParam("wt.ti", s2);
        this.putParam("wt.pi", s3);
        this.putParam("wt.sys", s4);
        this.putParam("wt.dl", s5);
        this.putParam("user-agent", System.getProperty("http.agent"));
        // The caller's map is applied last, so its entries override fixed ones with the same
        // lower-cased name.
        this.putAllParams(map);
    }
    
    public AnalyticsEvent(final String s, final String s2, final String s3, final String s4, final String s5, final String s6, final Map map) {
        this(s, s2, s3, s4, s5, map);
        this.putParam("wt.ev", s6);
    }
    
    public final boolean containsParam(final String s) {
        // A null name throws NullPointerException here, while getParam returns null for a null or
        // empty name.
        return this.params.containsKey(s.toString().toLowerCase(Locale.ENGLISH));
    }
    
    public final String getParam(final String s) {
        if (TextUtils.isEmpty((CharSequence)s)) {
            return null;
        }
        return (String)this.params.get(s.toLowerCase(Locale.ENGLISH));
    }
    
    public final void putAllParams(final Map map) {
        if (map == null) {
            return;
        }
        for (final Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
            // Values are converted with String.valueOf, so a null value becomes the text "null".
            this.putParam((String)entry.getKey(), String.valueOf(entry.getValue()));
        }
    }
    
    public final void putParam(final String s, final String s2) {
        // Null names are dropped silently, but null values are stored.
        if (s == null) {
            return;
        }
        this.params.put(s.toLowerCase(Locale.ENGLISH), s2);
    }
}
