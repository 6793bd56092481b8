/*
 * Checks the value semantics of TagValueUtils, which follow JavaScript-style loose and strict
 * equality, relational comparison, and boolean, number and string conversion, including number
 * formatting, over the AbstractType values. The helpers n, s, b and arr build fresh instances on
 * every call, so assertions that depend on identity compare distinct objects. The final test
 * covers bridging between these values and Java maps, lists and Android Bundles in both
 * directions, plus small helpers that edit maps in place.
 */
package app.config;

import static org.junit.Assert.*;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static app.config.TagValueUtils.*;

/** Tag runtime: comparisons, conversions and Java bridging of TagValueUtils. */
@RunWith(RobolectricTestRunner.class)
public class TagRuntimeValuesTest {
    static NumberValue n(double d) { return new NumberValue(d); }
    static StringValue s(String v) { return new StringValue(v); }
    static BooleanValue b(boolean v) { return new BooleanValue(v); }
    /**
     * The varargs are copied into a mutable ArrayList, so each array value owns its own list.
     */
    static ArrayValue arr(AbstractType... v) { return new ArrayValue(new ArrayList<>(Arrays.asList(v))); }
    /**
     * U and N are shared singletons, so assertSame against them is meaningful.
     */
    static final SpecialValue U = SpecialValue.UNDEFINED, N = SpecialValue.NULL;

    @Test
    public void comparisons() {
        // Loose equality converts operands first: a string compares numerically with a number, and
        // a boolean becomes 1 or 0. So true equals "1" but not "true".
        assertTrue(abstractEquals(n(1), s("1")));
        assertTrue(abstractEquals(b(true), n(1)));
        assertTrue(abstractEquals(b(true), s("1")));
        assertFalse(abstractEquals(b(true), s("true")));
        // null and undefined equal each other but not 0. NaN equals nothing, not even itself. A
        // one-element array is converted before comparing, so [5] equals 5.
        assertTrue(abstractEquals(N, U));
        assertFalse(abstractEquals(N, n(0)));
        assertFalse(abstractEquals(n(Double.NaN), n(Double.NaN)));
        assertTrue(abstractEquals(arr(n(5)), n(5)));
        ObjectValue o = new ObjectValue(new HashMap());
        // Objects compare by identity, so two empty maps wrapped separately are unequal.
        assertTrue(abstractEquals(o, o));
        assertFalse(abstractEquals(o, new ObjectValue(new HashMap())));

        // Strict equality never converts types, so 1 and "1" differ, and two separate empty arrays
        // are unequal.
        assertFalse(strictEquals(n(1), s("1")));
        assertTrue(strictEquals(s("a"), s("a")));
        assertTrue(strictEquals(N, N));
        assertFalse(strictEquals(arr(), arr()));

        // Two strings compare character by character, so "10" < "9". A string against a number
        // compares numerically, so "2" < 10. undefined becomes NaN, and every comparison with NaN
        // is false. -0 is not less than 0.
        assertTrue(lessThan(s("10"), s("9")));
        assertFalse(lessThan(n(10), n(9)));
        assertTrue(lessThan(s("2"), n(10)));
        assertFalse(lessThan(U, n(1)));
        assertFalse(lessThan(n(-0.0), n(0)));
        assertTrue(lessThan(n(Double.NEGATIVE_INFINITY), n(0)));
        assertTrue(lessThan(arr(n(1)), n(2)));

        StatementValue stmt = new StatementValue("f", new ArrayList());
        // BREAK and a StatementValue are illegal operands, and they are rejected with
        // IllegalArgumentException on either side of an equality or a comparison.
        for (AbstractType illegal : new AbstractType[]{SpecialValue.BREAK, stmt}) {
            try {
                abstractEquals(illegal, N);
                fail();
            } catch (IllegalArgumentException expected) {
            }
            try {
                lessThan(n(1), illegal);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void conversions() {
        // An empty string and NaN are false. The non-empty string "0" and any object, even an
        // empty one, are true.
        assertFalse(toBoolean(s("")));
        assertFalse(toBoolean(n(Double.NaN)));
        assertTrue(toBoolean(s("0")));
        assertTrue(toBoolean(new ObjectValue(new HashMap())));
        // Surrounding whitespace is trimmed. An empty array is 0, nested single-element arrays
        // unwrap to 7, and arrays with two or more elements give NaN.
        assertEquals(12, toNumber(s(" 12 ")), 0);
        assertTrue(Double.isNaN(toNumber(s("abc"))));
        assertEquals(0, toNumber(arr()), 0);
        assertEquals(7, toNumber(arr(arr(n(7)))), 0);
        assertTrue(Double.isNaN(toNumber(arr(n(1), n(2)))));
        // toInteger truncates toward zero, so -2.7 becomes -2, and undefined, which is NaN,
        // becomes 0.
        assertEquals(-2, toInteger(n(-2.7)), 0);
        assertEquals(0, toInteger(U), 0);

        // -0 prints as "0", and 1.2345E7 is written out in full. 1e21 switches to exponent form,
        // "1.0e+21". 1.5E-5 and 1e-5 stay plain decimals, while 1e-7 prints as "1.0e-7".
        assertEquals("3", toStringValue(n(3)));
        assertEquals("0", toStringValue(n(-0.0)));
        assertEquals("12345000", toStringValue(n(1.2345E7)));
        assertEquals("-12345000", toStringValue(n(-1.2345E7)));
        assertEquals("1.0e+21", toStringValue(n(1e21)));
        assertEquals("0.000015", toStringValue(n(1.5E-5)));
        assertEquals("-0.000015", toStringValue(n(-1.5E-5)));
        assertEquals("0.00001", toStringValue(n(1e-5)));
        assertEquals("1.0e-7", toStringValue(n(1e-7)));
        assertEquals("NaN", toStringValue(n(Double.NaN)));
        assertEquals("-Infinity", toStringValue(n(Double.NEGATIVE_INFINITY)));
        // Array elements are joined with commas, and a null element contributes an empty string,
        // giving "1,,2".
        assertEquals("1,,2", toStringValue(arr(n(1), N, n(2))));
        assertEquals("[object Object]", toStringValue(new ObjectValue(new HashMap())));
        assertEquals("undefined", toStringValue(U));

        // Arrays report the type name "Object". CONTINUE counts as an illegal operand. Both BREAK
        // and a SpecialValue wrapping a return value count as control flow.
        assertEquals("Null", getTypeName(N));
        assertEquals("Object", getTypeName(arr()));
        assertTrue(isPrimitive(U));
        assertFalse(isPrimitive(arr()));
        assertTrue(isIllegalType(SpecialValue.CONTINUE));
        assertFalse(isIllegalType(N));
        assertTrue(isControlFlow(SpecialValue.BREAK));
        assertTrue(isControlFlow(new SpecialValue(n(1))));
        assertFalse(isControlFlow(U));

        // add always converts to numbers, so 1 + "2" is 3, not a concatenation. Infinity plus
        // -Infinity is NaN.
        assertEquals(3, add(n(1), s("2")), 0);
        assertTrue(Double.isNaN(add(n(Double.POSITIVE_INFINITY), n(Double.NEGATIVE_INFINITY))));
        assertEquals(Double.POSITIVE_INFINITY, add(n(Double.POSITIVE_INFINITY), n(5)), 0);
    }

    @Test
    public void javaBridging() {
        // The map holds booleans, ints, a double, a string, a list, a map and a nested Bundle,
        // which toValue turns into an ObjectValue.
        Bundle inner = new Bundle();
        inner.putString("k", "v");
        HashMap<String, Object> in = new HashMap<>();
        in.put("b", true);
        in.put("i", 3);
        in.put("d", 2.5);
        in.put("s", "x");
        in.put("l", Arrays.asList(1, "y"));
        in.put("m", Map.of("z", 1));
        in.put("bundle", inner);
        AbstractType value = toValue(in);
        assertTrue(value instanceof ObjectValue);
        // On the way back, booleans, ints, strings, lists and maps keep their Java form, the
        // double 2.5 returns as the String "2.5", and the Bundle returns as a plain Map.
        Map out = (Map) toObject(value);
        assertEquals(true, out.get("b"));
        assertEquals(3, out.get("i"));
        assertEquals("2.5", out.get("d"));
        assertEquals("x", out.get("s"));
        assertEquals(Arrays.asList(1, "y"), out.get("l"));
        assertEquals(Map.of("z", 1), out.get("m"));
        assertEquals(Map.of("k", "v"), out.get("bundle"));
        // null becomes the NULL singleton. Converting an array that contains NULL yields null for
        // the whole array, and an unsupported Java type throws.
        assertSame(N, toValue(null));
        assertNull(toObject(arr(n(1), N)));
        try {
            toValue(new Object());
            fail();
        } catch (UnsupportedOperationException expected) {
        }

        HashMap<String, AbstractType> params = new HashMap<>();
        params.put("s", s("v"));
        params.put("n", n(2));
        HashMap<String, AbstractType> nested = new HashMap<>();
        nested.put("flag", b(true));
        params.put("o", new ObjectValue(nested));
        // Strings stay strings, numbers are stored as doubles, and an ObjectValue becomes a nested
        // Bundle. Once an array value is added, the whole conversion fails.
        Bundle bundle = mapToBundle(params);
        assertEquals("v", bundle.getString("s"));
        assertEquals(2.0, bundle.getDouble("n"), 0);
        assertTrue(bundle.getBundle("o").getBoolean("flag"));
        params.put("a", arr());
        try {
            mapToBundle(params);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // Nested bundles come back as maps and string lists as lists. convertList applies the same
        // conversion to each element, recursing into nested lists.
        Bundle outer = new Bundle();
        outer.putBundle("inner", inner);
        outer.putStringArrayList("list", new ArrayList<>(List.of("p")));
        HashMap back = bundleToMap(outer);
        assertEquals(Map.of("k", "v"), back.get("inner"));
        assertEquals(List.of("p"), back.get("list"));
        assertEquals(List.of(Map.of("k", "v"), List.of(1)), convertList(List.of(inner, List.of(1))));

        // The first value put for a key wins, and a null value is never stored.
        HashMap<String, String> map = new HashMap<>();
        putIfMissing("a", "1", map);
        putIfMissing("a", "2", map);
        putIfMissing("b", null, map);
        assertEquals(Map.of("a", "1"), map);

        // Only UNDEFINED entries are removed, and they are removed from the object's own map in
        // place; NULL entries stay.
        HashMap<String, AbstractType> withUndefined = new HashMap<>();
        withUndefined.put("u", U);
        withUndefined.put("n", N);
        ObjectValue object = new ObjectValue(withUndefined);
        removeUndefinedEntries(object);
        assertEquals(Map.of("n", N), object.map);
    }
}
