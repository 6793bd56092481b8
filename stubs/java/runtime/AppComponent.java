// Stand-in for a generated transport runtime component.
package runtime;

import backend.InstanceFactory;
import factory.ContextProvider;
import inject.ProviderRef;

public class AppComponent {
    public ProviderRef contextModule, lazyProvider, diskCacheRef, uploadAdapterFactory, configProvider;
    public ContextProvider contextProvider;
    public InstanceFactory diskCacheFactory;
}
