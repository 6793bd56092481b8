/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package errors;

public final class InvalidModuleException extends RuntimeException {
    public InvalidModuleException(String message) {
        super(message);
    }
}
