/*
 * Checked exception: ConfigValue.execute throws it for I/O failures and temporary statuses.
 */
package errors;

public final class RetryableException extends Exception {
    public RetryableException(String message) {
        super(message);
    }
}
