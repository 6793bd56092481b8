/*
 * Lists the request kinds a context provider is asked about; registration is the only one.
 */
package com.evdenor.manager;

/** Kinds of context a provider contributes to a request. */
public enum PIOContextType {
    REGISTER
}
