// Stand-in for AndroidX Lifecycle MutableCreationExtras.
package extras;

public class MutableExtras extends Extras {
    public MutableExtras(Extras initial) { map.putAll(initial.map); }
}
