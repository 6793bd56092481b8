// Stand-in for generated transport runtime factories (creation context, schema).
package backend;

import inject.ProviderRef;

public class InstanceFactory extends ProviderRef {
    public InstanceFactory(Object... deps) {
        super(deps);
    }
}
