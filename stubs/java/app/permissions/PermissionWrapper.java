// Stand-in for Play services Wrappers.packageManager.
package app.permissions;

import android.content.Context;

public class PermissionWrapper {
    public final Context context;

    private PermissionWrapper(Context context) { this.context = context; }

    /**
     * Builds a new wrapper around the given context on each call, unlike Play services, which
     * caches one wrapper and prefers the application context.
     */
    public static PermissionWrapper of(Context context) { return new PermissionWrapper(context); }
}
