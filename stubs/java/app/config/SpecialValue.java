// Stand-in for the tag-manager runtime's undefined/null/break/continue/return markers.
package app.config;

public class SpecialValue extends AbstractType {
    public static final SpecialValue UNDEFINED = new SpecialValue(false, null);
    public static final SpecialValue NULL = new SpecialValue(false, null);
    public static final SpecialValue CONTINUE = new SpecialValue(false, null);
    public static final SpecialValue BREAK = new SpecialValue(false, null);
    public final boolean isReturn;
    public final AbstractType value;

    /** A return marker carrying the returned value. */
    public SpecialValue(AbstractType value) {
        this(true, value);
    }

    private SpecialValue(boolean isReturn, AbstractType value) {
        this.isReturn = isReturn;
        this.value = value;
    }
}
