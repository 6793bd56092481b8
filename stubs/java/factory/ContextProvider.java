// Stand-in for generated transport runtime providers (context instance, package name, clock).
package factory;

import inject.ProviderRef;

public class ContextProvider extends ProviderRef {
    public ContextProvider(Object... deps) {
        super(deps);
    }
}
