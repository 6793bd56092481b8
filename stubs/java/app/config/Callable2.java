// Stand-in for the tag-manager runtime's native method type.
package app.config;

public interface Callable2 {
}
