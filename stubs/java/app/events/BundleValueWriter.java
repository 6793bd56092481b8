// Stand-in for Facebook SDK BundleJSONConverter.Setter (merged: kind picks the value type).
package app.events;

import android.os.Bundle;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;

public class BundleValueWriter {
    private final int kind;

    public BundleValueWriter(int kind) { this.kind = kind; }

    public void write(Bundle bundle, String key, Object value) throws JSONException {
        switch (kind) {
            case 0: bundle.putBoolean(key, (Boolean) value); break;
            case 1: bundle.putInt(key, (Integer) value); break;
            case 2: bundle.putLong(key, (Long) value); break;
            case 3: bundle.putDouble(key, (Double) value); break;
            case 4: bundle.putString(key, (String) value); break;
            case 5: throw new IllegalArgumentException("Unexpected type from JSON");
            default:
                JSONArray array = (JSONArray) value;
                ArrayList<String> strings = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.get(i);
                    if (!(item instanceof String)) {
                        throw new IllegalArgumentException("Unexpected type in an array: " + item.getClass());
                    }
                    strings.add((String) item);
                }
                bundle.putStringArrayList(key, strings);
        }
    }
}
