/*
 * Callback with separate success and failure paths, each receiving the full response object.
 */
package com.evdenor.manager;

/** Told whether a request ended in success or failure. */
public interface PIORequestCompletionListener {
    void onSuccess(PIOInternalResponse response);

    void onFailure(PIOInternalResponse response);
}
