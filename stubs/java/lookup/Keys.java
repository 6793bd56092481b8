// Stand-in for AndroidX Lifecycle ViewModelProvider.VIEW_MODEL_KEY.
package lookup;

public class Keys {
    /**
     * A plain Object here; AndroidX declares it as a CreationExtras.Key.
     */
    public static final Object KEY = new Object();
}
