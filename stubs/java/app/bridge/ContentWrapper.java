// Stand-in for AndroidX core InputContentInfoCompat merged with ContentInfoCompat.BuilderCompat31Impl.
package app.bridge;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import content.ContentBuilder;

public class ContentWrapper implements ContentBuilder {
    /** The wrapped impl (InputContentInfoCompat role) or the platform builder (builder role). */
    public Object wrapped;

    public ContentWrapper(Object wrapped) { this.wrapped = wrapped; }

    public ContentWrapper(ClipData clip, int source) { this.wrapped = new ContentInfo.Builder(clip, source); }

    @Override public void setLinkUri(Uri linkUri) { ((ContentInfo.Builder) wrapped).setLinkUri(linkUri); }

    @Override public void setExtras(Bundle extras) { ((ContentInfo.Builder) wrapped).setExtras(extras); }

    /**
     * Returns the platform ContentInfo; AndroidX wraps it in a ContentInfoCompat.
     */
    @Override public Object build() { return ((ContentInfo.Builder) wrapped).build(); }
}
