/*
 * Reads and writes data collector settings. Reads of known property names go to the matching
 * ConfigKey constant and are converted according to its valueType. Other names fall back to a
 * SharedPreferences file named "ORACoreConfig". Writes only validate and set ConfigKey overrides,
 * then pass the changed constant to Observable observers. The store also builds the end point list
 * from END_POINT_CONFIG on first use and caches it until that key is set again.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import endpoint.EndPoint;
import json.JsonUtils;
import logging.DebugLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Observable;

// Key value store for the data collector configs. Known config keys are served from
// ConfigKey, any other key is looked up in the shared preferences.
public final class ConfigStore extends Observable {

    public final Context context;
    public final PreferenceStore prefs;
    public EndPoint[] endPoints;

    public ConfigStore(Context context) {
        this.context = context;
        this.prefs = new PreferenceStore(context, "ORACoreConfig");
    }


    // Returns the typed value for the given key, or null if it is unknown.
    public final Object getValue(String key) {
        ConfigKey configKey;
        if ((configKey = ConfigKey.findByKey(key)) != null) {
            switch (configKey.valueType) {
                case "String":
                    return configKey.getString();
                case "Integer":
                    return configKey.getInt();
                // No synchronized map getter exists, so this case locks the constant directly to
                // read the override and parse one consistent value. For EXTRA_PARAMS, invalid JSON
                // makes parseMap return null.
                case "Map": {
                    HashMap map;
                    synchronized (configKey) {
                        String override = configKey.overrideValue;
                        map = override == null ? configKey.parser.parseMap(configKey.defaultValue) : configKey.parser.parseMap(override);
                    }
                    return map;
                }
                case "Boolean":
                    return configKey.getBoolean();
                case "Double":
                    return configKey.getDouble();
                default:
                    return null;
            }
        } else {
            // A null key finds no constant and becomes the preference name "null" here.
            String skey = key + "";
            if (((SharedPreferences) prefs.value).contains(skey)) {
                // A preference that is missing falls through to the final return null. Preferences
                // are always read as strings.
                return ((SharedPreferences) prefs.value).getString(skey, "");
            }
        }
        return null;
    }

    // Loads the end point configs from the current override config.
    public final EndPoint[] loadEndPoints() {
        // The parsed array is cached. If parsing throws IllegalArgumentException, endPoints stays
        // null, this call returns null, and the next call tries again.
        if (endPoints == null) {
            try {
                endPoints = JsonUtils.parseEndPoints(ConfigKey.END_POINT_CONFIG.getString());
                for (EndPoint endPoint : endPoints) {
                    String standardUrl = endPoint.baseUrl;
                    // Adds a slash only when the base lacks one. For example, base "a/b" with path
                    // "c" gives "a/b/c", followed by the "?dcsverbose=true" query.
                    if (!standardUrl.endsWith("/")) { standardUrl += '/'; }

                    standardUrl += endPoint.path;
                    try {
                        // If this end point's URL fails to build, its collectionUrl is not
                        // assigned and the loop goes on with the rest.
                        endPoint.collectionUrl = new URL( TextUtils.join("", new String[] { standardUrl, "?dcsverbose=true" }) );
                    } catch (MalformedURLException ex) {
                        Log.e("ORABaseConfig", "MalformedURLException parsing collection URL", ex);
                    } catch (RuntimeException ex) {
                        Log.e("ORABaseConfig", "RuntimeException parsing collection URL", ex);
                    }
                }
            } catch (IllegalArgumentException e) {
                DebugLog.d("ORABaseConfig", "**************************************************************************\n");
                Log.e("ORABaseConfig", e.getMessage(), e);
                DebugLog.d("ORABaseConfig", "**************************************************************************");
            }
        }

        return endPoints;
    }


    // Sets the specified configuration.
    public final boolean setValue(String key, String value) {
        // A key with no matching constant is neither stored nor rejected: the method returns true
        // and changes nothing.
        ConfigKey configKey = ConfigKey.findByKey(key);
        boolean accepted = true;
        if (configKey != null) {
            if (configKey.validator.check(value)) {
                synchronized (configKey) {
                    // The check is run again inside the lock, so the write only happens for a
                    // value that passes while the lock is held.
                    if (configKey.validator.check(value)) {
                        configKey.overrideValue = value;
                    }
                }
                // A new end point config invalidates the parsed end points.
                if (key.equals(ConfigKey.END_POINT_CONFIG.key)) {
                    // Clearing the cache makes the next loadEndPoints parse the new config.
                    endPoints = null;
                }
                // Observable only delivers when it is marked changed. Observers receive the
                // ConfigKey constant, and the flag is reset afterward.
                setChanged();
                notifyObservers(configKey);
                clearChanged();
            } else {
                accepted = false;
            }
        }
        return accepted;
    }


}
