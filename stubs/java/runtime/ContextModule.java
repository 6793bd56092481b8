// Stand-in for the transport runtime's executor module.
package runtime;

import inject.ProviderRef;

import java.util.concurrent.Executors;

public class ContextModule extends ProviderRef {
    public static final ContextModule INSTANCE = new ContextModule();

    @Override
    public Object get() {
        return Executors.newSingleThreadExecutor();
    }
}
