// Stand-in for the library helper that supplies the class loader for parcelled payloads.
package app.media;

public class PayloadSupport {
    public static Class<?> classLoaderSource() { return PayloadSupport.class; }
}
