// Stand-in for generated transport runtime factories (event store, scheduler, runtime).
package runtime;

import inject.ProviderRef;

public class ProviderFactory extends ProviderRef {
    public ProviderFactory(Object... deps) {
        super(deps);
    }
}
