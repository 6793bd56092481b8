// Stand-in for AndroidX core InputContentInfoCompat's API 25 impl: wraps the platform InputContentInfo.
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public class InputContentImpl {
    private final InputContentInfo info;

    public InputContentImpl(InputContentInfo info) { this.info = info; }

    /**
     * This stub offers no releasePermission, unlike the AndroidX API 25 impl.
     */
    public void requestPermission() { info.requestPermission(); }

    public Object unwrap() { return info; }

    public ClipDescription getDescription() { return info.getDescription(); }

    public Uri getContentUri() { return info.getContentUri(); }

    public Uri getLinkUri() { return info.getLinkUri(); }
}
