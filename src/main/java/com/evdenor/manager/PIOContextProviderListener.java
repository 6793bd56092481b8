/*
 * Callback that adds caller-supplied key/value pairs to an outgoing request, asked separately for
 * each context type.
 */
package com.evdenor.manager;

import java.util.Map;

/** Supplies extra key/values for a request of the given context type. */
public interface PIOContextProviderListener {
    Map<String, String> provideContext(PIOContextType contextType);
}
