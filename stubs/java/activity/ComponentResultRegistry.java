// Stand-in for AndroidX ComponentActivity's ActivityResultRegistry (results passed on without a contract).
package activity;

import android.app.Instrumentation;
import android.content.Intent;

import results.CallbackEntry;
import results.ResultRegistry;

public class ComponentResultRegistry extends ResultRegistry {
    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = keysByRequestCode.get(requestCode);
        if (key == null) return false;
        Instrumentation.ActivityResult result = new Instrumentation.ActivityResult(resultCode, data);
        CallbackEntry entry = callbacksByKey.get(key);
        if (entry != null && entry.callback != null && launchedKeys.contains(key)) {
            entry.callback.onActivityResult(result);
            launchedKeys.remove(key);
        } else {
            parsedResults.remove(key);
            pendingResults.put(key, result);
        }
        return true;
    }
}
