// Stand-in for the transport runtime's uploader factory.
package scheduler;

import inject.ProviderRef;

public class RuntimeProvider extends ProviderRef {
    public RuntimeProvider(Object... deps) {
        super(deps);
    }
}
