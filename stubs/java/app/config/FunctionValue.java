// Stand-in for the tag-manager runtime's function value.
package app.config;

public class FunctionValue extends AbstractType {
    public final Invocable function;

    public FunctionValue(Invocable function) {
        this.function = function;
    }
}
