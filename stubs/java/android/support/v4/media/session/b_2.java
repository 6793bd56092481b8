// Stand-in for an obfuscated helper class (its URI check kept as the code names it).
package android.support.v4.media.session;

import android.net.Uri;

public final class b_2 {
    /** Query parameters can only be read from a hierarchical URI. */
    public static boolean d(Uri uri) {
        return uri != null && uri.isHierarchical();
    }
}
