// Stand-in for a Play services context holder.
package core;

import android.content.Context;

public class ContextHandle {
    public final Context context;

    public ContextHandle(Context context) { this.context = context; }
}
