// Stand-in for javax.inject.Provider in a generated DI graph: get() resolves the provider's dependencies.
package inject;

public abstract class ProviderRef {
    public final Object[] deps;

    protected ProviderRef(Object... deps) {
        this.deps = deps;
    }

    /**
     * Returns the resolved dependencies as an array, not a built object as a javax.inject
     * Provider's get does.
     */
    public Object get() {
        Object[] resolved = new Object[deps.length];
        for (int i = 0; i < deps.length; i++) {
            resolved[i] = deps[i] instanceof ProviderRef ? ((ProviderRef) deps[i]).get() : deps[i];
        }
        return resolved;
    }
}
