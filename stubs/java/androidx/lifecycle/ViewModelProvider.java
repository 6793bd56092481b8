// Stand-in for AndroidX Lifecycle ViewModelProvider, for its Factory.
package androidx.lifecycle;

import extras.Extras;
import kotlin.reflect.KClass;

public class ViewModelProvider {
    /**
     * AndroidX gives all three methods default bodies.
     */
    public interface Factory {
        ViewModel create(KClass<?> modelClass, Extras extras);

        ViewModel create(Class<?> modelClass, Extras extras);

        ViewModel create(Class<?> modelClass);
    }
}
