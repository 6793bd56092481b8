// Stand-in for AndroidX Lifecycle ViewModelProvider.Factory (obfuscated names kept as the code writes them).
package androidx.lifecycle;

import extras.Extras;
import kotlin.reflect.KClass;

public interface b0_2 {
    Z_2 c(KClass<?> modelClass, Extras extras);

    Z_2 b(Class<?> modelClass, Extras extras);

    Z_2 a(Class<?> modelClass);
}
