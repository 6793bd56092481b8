/*
 * Defines every configuration property as an enum constant that carries its property name, a value
 * type label, a default string, an object that checks candidate values and an object that parses
 * stored values. Callers look a constant up by property name, pass a candidate value to its
 * validator, and on success store it in overrideValue. The typed getters then read the override
 * when one is set and the default otherwise. Because each constant exists once, its override and
 * default are state shared by every user, and the getters lock on the constant while reading them.
 */
package app.analytics;

import contract.ConfigDefinition;
import values.ConfigValue;

/**
 * The keys and accompanying rules for each configuration property that can be applied to the DataCollector.
 */
public enum ConfigKey implements ConfigDefinition {


    /**
     * The third argument is the default string, the fourth checks values before they become
     * overrides and the fifth parses them. For ValueValidator and TypedValueParser, the number
     * picks a case in their switch, not this constant's ordinal.
     */
    ENABLED("ora_dc_enabled",  "Boolean","true", new ValueValidator(8),  new ConfigValue(20)),
    MAX_PERSISTED_EVENTS("ora_dc_event_table_size_maximum",  "Integer","5000", new ConfigValue(21),  new ConfigValue(20)),

    SEND_INTERVAL_MILLIS("ora_dc_send_interval_millis", "Integer","60000", new ValueValidator(18),  new ConfigValue(20)),
    /**
     * With the default "80", getDouble passes it through TypedValueParser(3), which divides by 100
     * and returns 0.8.
     */
    AUTO_SEND_THRESHOLD_PERCENT("ora_dc_auto_send_threshold_percent",  "Double","80", new ValueValidator(23),  new TypedValueParser(3)),
    EVENTS_PER_SEND("ora_dc_event_send_maximum",  "Integer","250", new ValueValidator(24),  new ConfigValue(20)),
    /**
     * The default "[ ]" is an empty JSON array. ConfigStore.loadEndPoints parses it into end point
     * objects.
     */
    END_POINT_CONFIG("ora_dc_end_point_config", "String", "[ ]", new JsonValidator(1), new ConfigValue(20)),
    HTTP_CONNECT_TIMEOUT_MILLIS("ora_dc_http_connect_timeout_millis", "String", "10000", new ValueValidator(25), new ConfigValue(20)),
    HTTP_READ_TIMEOUT_MILLIS("ora_dc_http_read_timeout_millis", "Integer", "30000", new ValueValidator(26), new ConfigValue(20)),
    BATTERY_CHECK_MILLIS("ora_dc_battery_check_millis", "Integer", "300000", new ValueValidator(27), new ConfigValue(20)),
    BATTERY_MIN_CHG_PERCENT("ora_dc_battery_min_charge_percent", "Integer", "20", new ValueValidator(28), new ConfigValue(20)),

    REFERRER_CHECK_TIMEOUT_MILLIS("ora_dc_referrer_check_timeout_millis",  "Integer", "5000",new ValueValidator(0),  new ConfigValue(20)),
    MAX_SESSION_MILLIS("ora_dc_max_session_millis",  "Integer","28800000", new ValueValidator(1),  new ConfigValue(20)),
    SESSION_TIMEOUT_MILLIS("ora_dc_session_timeout_millis",  "Integer","1800000",new ValueValidator(2),  new ConfigValue(20)),
    ONLY_SEND_OVER_WIFI("ora_dc_only_send_over_wifi",  "Boolean","false", new ValueValidator(3),  new ConfigValue(20)),
    REPORT_LOCATION_ENABLED("ora_dc_report_location_enabled", "Boolean",   "false", new ValueValidator(4), new ConfigValue(20)),
    /**
     * getString trims the value through TypedValueParser(0). ValueValidator(5) rejects blank
     * overrides, so only the empty default can come back empty.
     */
    APP_NAME("ora_dc_app_name",  "String","", new ValueValidator(5),  new TypedValueParser(0)),
    APP_VERSION("ora_dc_app_version",  "String","", new ValueValidator(6),  new TypedValueParser(1)),
    MASK_IP_ENABLED("ora_dc_mask_ip_enabled", "Boolean",   "false", new ValueValidator(7), new ConfigValue(20)),
    /**
     * The default "{}" is an empty JSON object. ConfigStore.getValue turns it into a HashMap
     * through TypedValueParser(2).
     */
    EXTRA_PARAMS("ora_dc_extra_params", "Map", "{}", new ValueValidator(9), new TypedValueParser(2)),
    SEND_UNIQUE_ID_ENABLED("ora_dc_send_unique_id_enabled", "Boolean", "true", new ValueValidator(10), new ConfigValue(20)),
    APP_START_AUTO_ENABLED("ora_dc_app_start_auto_enabled", "Boolean", "false", new ValueValidator(11), new ConfigValue(20)),
    FOREGROUND_AUTO_ENABLED("ora_dc_foreground_auto_enabled", "Boolean", "false", new ValueValidator(12), new ConfigValue(20)),
    PUSH_AUTO_ENABLED("ora_dc_push_auto_enabled", "Boolean", "false", new ValueValidator(13), new ConfigValue(20)),
    ERROR_AUTO_ENABLED("ora_dc_error_auto_enabled", "Boolean", "false", new ValueValidator(14), new ConfigValue(20)),
    ACTIVITY_AUTO_ENABLED("ora_dc_activity_auto_enabled", "Boolean", "false", new ValueValidator(15), new ConfigValue(20)),
    FRAGMENT_AUTO_ENABLED("ora_dc_fragment_auto_enabled", "Boolean", "false", new ValueValidator(16), new ConfigValue(20)),
    IMMEDIATE_EVENT_STORING_ENABLED("ora_dc_immediate_event_storing_enabled",  "Boolean","true", new ValueValidator(17),  new ConfigValue(20)),
    SEND_SCREEN_VIEW_WITH_ACTIVITY_VIEW_ENABLED("ora_dc_send_screen_view_with_activity_view_enabled", "Boolean", "false", new ValueValidator(19),new ConfigValue(20)),
    /**
     * ValueValidator case 20 accepts overrides only from 1 to 15.
     */
    HTTP_THREAD_COUNT("ora_dc_http_thread_count", "Integer", "2", new ValueValidator(20), new ConfigValue(20)),
    HTTP_BACKGROUND_TASK_ENABLED("ora_dc_http_background_task_enabled", "Boolean", "false", new ValueValidator(21), new ConfigValue(20)),
    FLUSH_EVENTS_IN_APP_BACKGROUND("ora_dc_flush_events_in_app_background", "Boolean", "true", new ValueValidator(22), new ConfigValue(20)),
    MODULES("ora_dc_modules", "String", "", new JsonValidator(0), new ConfigValue(20));

    /**
     * valueType decides which getter ConfigStore.getValue calls. "String", "Integer", "Map",
     * "Boolean" and "Double" are handled, and any other label makes it return null.
     */
    public final String key,valueType;
    public final ConfigValue validator,parser;

    /**
     * Each configuration holds its key, value type, default value and the objects that validate and
     * parse its values. An override value replaces the default once it has been validated.
     *
     * @param key the property name e.g. ora_dc_end_point_config
     * @param valueType the type of the value e.g. Boolean, Integer, String, Map or Double
     * @param defaultValue the default setting for the property
     * @param validator rule object that specifies the constraints for the particular property.
     * @param parser processor object that ensures the property can be properly accessed and formatted.
     */
    ConfigKey(String key,String valueType, String defaultValue, ConfigValue validator, ConfigValue parser) {
        this.valueType = valueType;
        this.defaultValue = defaultValue;
        this.validator = validator;
        this.parser = parser;
        this.key = key;
        ordinal();
    }

    /**
     * Scans every constant in declaration order and returns the first whose key equals the
     * argument, or null if none does. A null argument also gives null, because equals(null) is
     * false.
     */
    public static ConfigKey findByKey(final String key) {
        for(final ConfigKey configKey: ConfigKey.values()) {
            if(configKey.key.equals(key)) {
                return configKey;
            }
        } return null;
    }

    /**
     * A null overrideValue means no override is set. ConfigStore.setValue and the DataCollector
     * constructor assign it only after the validator accepts the value, and only while holding the
     * constant's lock, which matches the lock the getters use.
     */
    public String overrideValue;
    public String defaultValue;

    /**
     * Delegates to the parser, so only TypedValueParser(3) scales the value, for example "80"
     * becomes 0.8.
     */
    public synchronized double getDouble() {
        if(overrideValue == null) {
            return parser.parseDouble(defaultValue);
        }

        return parser.parseDouble(overrideValue);
    }

    /**
     * Boolean.parseBoolean ignores case, so an override of "TRUE", which the validator accepts,
     * reads as true. Any text other than "true" reads as false.
     */
    public synchronized boolean getBoolean() {
        if(overrideValue == null) {
            return Boolean.parseBoolean(defaultValue);
        }

        return Boolean.parseBoolean(overrideValue);
    }

    public synchronized String getString() {
        if (overrideValue == null) {
            return parser.normalizeString(defaultValue);
        }

        return parser.normalizeString(overrideValue);
    }

    /**
     * Parses with Integer.parseInt and bypasses the parser, so a non-numeric string throws
     * NumberFormatException.
     */
    public synchronized int getInt() {
        if (overrideValue == null) {
            return Integer.parseInt(defaultValue);
        }

        return Integer.parseInt(overrideValue);
    }
}
