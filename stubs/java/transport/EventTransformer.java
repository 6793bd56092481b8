// Stand-in for Firebase transport Transformer.
package transport;

public interface EventTransformer {
    Object apply(Object input);
}
