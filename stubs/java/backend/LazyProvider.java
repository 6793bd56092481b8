// Stand-in for the transport runtime's backend registry factory.
package backend;

import inject.ProviderRef;

public class LazyProvider extends ProviderRef {
    public LazyProvider(Object... deps) {
        super(deps);
    }
}
