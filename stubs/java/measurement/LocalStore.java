// Stand-in for Firebase Analytics' local event store.
package measurement;

import java.util.ArrayList;
import java.util.List;

public class LocalStore {
    public final List<Object> records = new ArrayList<>();

    public void resetData() {
        records.clear();
    }
}
