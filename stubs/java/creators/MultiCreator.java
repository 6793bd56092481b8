// Stand-in for a merged Parcelable.Creator (kind 6 creates app.media.MediaPayload).
package creators;

import android.os.Parcel;
import android.os.Parcelable;
import app.media.MediaPayload;

public class MultiCreator implements Parcelable.Creator<Object> {
    /**
     * The kind is ignored in this stub, so every kind creates a MediaPayload.
     */
    public MultiCreator(int kind) {}

    @Override public Object createFromParcel(Parcel in) { return new MediaPayload(in); }

    @Override public Object[] newArray(int size) { return new MediaPayload[size]; }
}
