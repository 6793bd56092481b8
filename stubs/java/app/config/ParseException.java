// Stand-in for the tag-manager runtime's container parse error.
package app.config;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
