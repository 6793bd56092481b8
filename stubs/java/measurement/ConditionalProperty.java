// Stand-in for Firebase Analytics' conditional user property parcel.
package measurement;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps only three of Firebase's conditional property fields.
 */
public class ConditionalProperty {
    public final String appId;
    public final String name;
    public final AtomicReference<Object> value;

    public ConditionalProperty(String appId, String name, Object value) {
        this.appId = appId;
        this.name = name;
        this.value = new AtomicReference<>(value);
    }
}
