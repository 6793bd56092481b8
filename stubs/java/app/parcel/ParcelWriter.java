// Stand-in for Play services' parcel helper.
package app.parcel;

import android.os.IInterface;
import android.os.Parcel;

public class ParcelWriter {
    public static void writeBinder(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
