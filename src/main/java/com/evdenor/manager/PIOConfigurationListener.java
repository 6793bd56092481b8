/*
 * Single-method callback: its exception argument is the only sign of the outcome, so
 * implementations must check it for null.
 */
package com.evdenor.manager;

/** Told once configure has finished: null on success, else the failure. */
public interface PIOConfigurationListener {
    void onSDKConfigured(Exception e);
}
