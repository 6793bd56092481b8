// Stand-in for Firebase components Deferred (only its handler interface is used).
package com.google.firebase.inject;

public interface Deferred {
    interface DeferredHandler<T> {
        void handle(Provider<T> provider);
    }
}
