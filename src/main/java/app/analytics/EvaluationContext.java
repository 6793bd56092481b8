/*
 * Keeps a per-instance map from names to values and hands out one shared evaluator whose isEnabled
 * reads the ENABLED config key afresh on each call. getEvaluator ignores its Context argument, so
 * every caller gets the same instance.
 */
package app.analytics;

import android.content.Context;

import app.config.AbstractType;

import java.util.HashMap;

/** Gate of the data collector's sending: open while collection is enabled (ora_dc_enabled). */
public class EvaluationContext {
    /** Tag-runtime role: the names defined in this scope. */
    private final HashMap<String, AbstractType> scope = new HashMap<>();

    /**
     * Returns null for a name that was never put.
     */
    public AbstractType lookup(String name) {
        return scope.get(name);
    }

    public void put(String name, AbstractType value) {
        scope.put(name, value);
    }

    public static Evaluator getEvaluator(Context context) {
        return Evaluator.INSTANCE;
    }

    public static final class Evaluator {
        static final Evaluator INSTANCE = new Evaluator();

        public boolean isEnabled() {
            return ConfigKey.ENABLED.getBoolean();
        }
    }
}
