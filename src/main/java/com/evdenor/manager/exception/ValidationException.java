/*
 * Checked exception whose message alone describes the broken preference rule.
 */
package com.evdenor.manager.exception;

/** A preference was used against its declaration. */
public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
