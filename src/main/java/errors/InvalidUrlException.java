/*
 * Unchecked, message-only exception; throwing it needs no throws clause.
 */
package errors;

public final class InvalidUrlException extends RuntimeException {
    public InvalidUrlException(String message) {
        super(message);
    }
}
