// Stand-in for a Consumer interface (renamed).
package util;

public interface ValueConsumer {
    void accept(Object value);
}
