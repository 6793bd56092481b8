/*
 * Checked exception: ConfigValue.execute throws it for statuses that retrying cannot fix.
 */
package errors;

public final class NonRetryableException extends Exception {
    public NonRetryableException(String message) {
        super(message);
    }
}
