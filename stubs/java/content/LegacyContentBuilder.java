// Stand-in for AndroidX core ContentInfoCompat.BuilderCompatImpl (pre-API 31 builder).
package content;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public class LegacyContentBuilder implements ContentBuilder {
    public ClipData clip;
    public int source;
    Uri linkUri;
    Bundle extras;

    @Override public void setLinkUri(Uri linkUri) { this.linkUri = linkUri; }

    @Override public void setExtras(Bundle extras) { this.extras = extras; }

    @Override public Object build() {
        // This stub builds the API 31 platform ContentInfo; AndroidX's pre-31 builder returns a
        // ContentInfoCompat without it.
        return new ContentInfo.Builder(clip, source).setLinkUri(linkUri).setExtras(extras).build();
    }
}
