// Stand-in for the tag-manager runtime's string value.
package app.config;

public class StringValue extends AbstractType {
    public final String value;

    public StringValue(String value) {
        this.value = value;
    }
}
