// Stand-in for androidx.window ExtensionCallbackInterface: keeps the layout changes it receives.
package callbacks;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;
import layout.SpanListener;
import layoutinfo.ActivityState;

public class LayoutSource implements SpanListener {
    public final List<ActivityState> received = new ArrayList<>();

    public void onStateChanged(Activity activity, ActivityState state) { received.add(state); }
}
