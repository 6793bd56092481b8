// Stand-in for Dagger DoubleCheck.provider: one instance per wrapped provider.
package provider;

import inject.ProviderRef;

public class Providers {
    public static ProviderRef memoize(ProviderRef provider) {
        return new ProviderRef(provider) {
            Object instance;

            @Override
            public synchronized Object get() {
                // A null result is not kept, so the wrapped provider runs again on the next call;
                // Dagger's DoubleCheck marks an unset value with a sentinel, so it calls the
                // wrapped provider only once.
                if (instance == null) {
                    instance = provider.get();
                }
                return instance;
            }
        };
    }
}
