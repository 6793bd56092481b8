// Stand-in for generated transport runtime factories (work scheduler, work initializer).
package factory;

import inject.ProviderRef;

public class ServiceProvider extends ProviderRef {
    public ServiceProvider(Object... deps) {
        super(deps);
    }
}
