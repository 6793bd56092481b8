/*
 * Parcelable pair of a MIME type and a nested Parcelable, written and read in the same order: the
 * string first, then the nested object. The public one-argument constructor defaults the type to
 * image/png.
 */
package app.media

import android.os.Parcel
import android.os.Parcelable

import creators.MultiCreator

class MediaPayload private constructor(
    val mimeType: String?,
    val data: Parcelable?
) : Parcelable {

    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable<Parcelable>(PayloadSupport.classLoaderSource().classLoader)
    )

    override fun describeContents(): Int {
        // Parcelable.CONTENTS_FILE_DESCRIPTOR (1) only when the wrapped data holds one.
        return data?.describeContents() ?: 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mimeType)
        dest.writeParcelable(data, flags)
    }

    constructor(data: Parcelable?) : this("image/png", data)

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<MediaPayload> = MultiCreator(6) as Parcelable.Creator<MediaPayload>
    }
}
