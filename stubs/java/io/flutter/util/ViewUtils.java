// Stand-in for Flutter's ViewUtils: the view visitor and its type test.
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    public interface ViewVisitor {
        boolean run(View view);
    }

    /** True when the view is an instance of one of the types. */
    public static boolean isOfType(Class<? extends View>[] types, View view) {
        for (Class<? extends View> type : types) {
            if (type.isInstance(view)) {
                return true;
            }
        }
        return false;
    }
}
