// Stand-in for Play services sign-in default options (SignInOptions.DEFAULT).
package options;

public class DefaultOptions {
    public static final DefaultOptions INSTANCE = new DefaultOptions();
}
