// Stand-in for AndroidX ViewCompat's view property animator map.
package app.viewcompat;

import android.view.View;

import java.util.WeakHashMap;

public class ViewHelpers {
    public static final WeakHashMap<View, Object> animatorMap = new WeakHashMap<>();
}
