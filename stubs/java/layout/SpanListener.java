// Stand-in for androidx.window ExtensionCallbackInterface (layout change callback).
package layout;

import android.app.Activity;
import layoutinfo.ActivityState;

public interface SpanListener {
    void onStateChanged(Activity activity, ActivityState state);
}
