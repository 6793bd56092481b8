// Stand-in for the measurement library's map result callback.
package app.callback;

import java.util.HashMap;

public interface ResultCallback {
    void onResult(HashMap map);
}
