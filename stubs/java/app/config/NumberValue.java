// Stand-in for the tag-manager runtime's number value.
package app.config;

public class NumberValue extends AbstractType {
    public final Double value;

    public NumberValue(Double value) {
        this.value = value;
    }
}
