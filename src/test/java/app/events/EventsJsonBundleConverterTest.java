/*
 * Checks that JsonBundleConverter.toBundle copies each JSON key into a Bundle according to its
 * value's type. Strings, ints, longs, doubles and booleans use the matching putters, string arrays
 * become string lists, nested objects become nested bundles, and keys whose value is JSON null are
 * left out.
 */
package app.events;

import static org.junit.Assert.*;

import android.os.Bundle;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsJsonBundleConverterTest {
    @Test public void convertsNestedValuesSkipsNullsAndRefusesUnsupported() throws Exception {
        Bundle b = JsonBundleConverter.toBundle(new JSONObject(
                "{\"s\":\"x\",\"i\":3,\"l\":12345678901,\"d\":1.5,\"t\":true,\"n\":null,"
                        + "\"a\":[\"p\",\"q\"],\"o\":{\"k\":false}}"));
        assertEquals("x", b.getString("s"));
        assertEquals(3, b.getInt("i"));
        // 12345678901 is outside the int range, so it is stored as a long.
        assertEquals(12345678901L, b.getLong("l"));
        assertEquals(1.5, b.getDouble("d"), 0);
        assertTrue(b.getBoolean("t"));
        assertFalse(b.containsKey("n"));
        assertEquals(Arrays.asList("p", "q"), b.getStringArrayList("a"));
        assertFalse(b.getBundle("o").getBoolean("k", true));

        // An array of non-strings fails, as does a Float value put directly, and the exception
        // message names the unsupported class.
        assertThrows(IllegalArgumentException.class,
                () -> JsonBundleConverter.toBundle(new JSONObject("{\"a\":[1]}")));
        JSONObject bad = new JSONObject().put("f", (Object) Float.valueOf(1.5f));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> JsonBundleConverter.toBundle(bad));
        assertEquals("Unsupported type: class java.lang.Float", e.getMessage());
    }
}
