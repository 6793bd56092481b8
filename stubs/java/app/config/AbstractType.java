// Stand-in for the tag-manager runtime's value base class.
package app.config;

public abstract class AbstractType {
}
