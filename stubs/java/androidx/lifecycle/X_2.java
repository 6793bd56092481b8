// Stand-in for AndroidX Lifecycle SavedStateViewModelFactory: d = lifecycle, e = saved-state registry.
package androidx.lifecycle;

import extras.Extras;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public class X_2 implements b0_2 {
    public Object d;
    public Object e;

    public X_2(Object lifecycle, Object registry) { d = lifecycle; e = registry; }

    public Z_2 c(KClass<?> modelClass, Extras extras) { return b(JvmClassMappingKt.getJavaClass(modelClass), extras); }

    public Z_2 b(Class<?> modelClass, Extras extras) { return a(modelClass); }

    public Z_2 a(Class<?> modelClass) {
        try {
            return (Z_2) modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, ex);
        }
    }
}
