// Stand-in for AndroidX Lifecycle SavedStateViewModelFactory.
package androidx.lifecycle;

import extras.Extras;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public class SavedStateViewModelFactory implements ViewModelProvider.Factory {
    public Object lifecycle;
    public Object savedStateRegistry;

    public SavedStateViewModelFactory(Object lifecycle, Object registry) { this.lifecycle = lifecycle; savedStateRegistry = registry; }

    public ViewModel create(KClass<?> modelClass, Extras extras) { return create(JvmClassMappingKt.getJavaClass(modelClass), extras); }

    /**
     * The extras are dropped; AndroidX can pass a SavedStateHandle to a matching constructor.
     */
    public ViewModel create(Class<?> modelClass, Extras extras) { return create(modelClass); }

    public ViewModel create(Class<?> modelClass) {
        try {
            return (ViewModel) modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, ex);
        }
    }
}
