// Stand-in for Guava Function (renamed).
package functions;

public interface ValueFunction {
    Object apply(Object input);
}
