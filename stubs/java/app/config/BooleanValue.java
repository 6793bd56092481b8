// Stand-in for the tag-manager runtime's boolean value.
package app.config;

public class BooleanValue extends AbstractType {
    public final Boolean value;

    public BooleanValue(Boolean value) {
        this.value = value;
    }
}
