// Stand-in for AndroidX core ViewCompat.performReceiveContent.
package content;

import android.view.ContentInfo;
import android.view.View;

public class ViewContentSupport {
    /** Hands the payload to the view; answers what the view did not consume (null: all consumed). */
    public static Object performReceiveContent(View view, Object payload) {
        // This stub calls only the API 31 View method; AndroidX also handles older versions
        // through its own listeners.
        return view.performReceiveContent((ContentInfo) payload);
    }
}
