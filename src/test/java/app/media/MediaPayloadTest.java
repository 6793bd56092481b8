/*
 * Round-trips MediaPayload through a Parcel: writeToParcel fills it and CREATOR reads it back. The
 * restored payload reports "image/png" and keeps the wrapped intent.
 */
package app.media;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaPayloadTest {
    @Test public void parcelRoundTrip() {
        MediaPayload payload = new MediaPayload(new Intent("act"));
        Parcel p = Parcel.obtain();
        payload.writeToParcel(p, 0);
        // The parcel must be rewound before reading, or createFromParcel would start reading at
        // the end of the written data.
        p.setDataPosition(0);
        MediaPayload back = MediaPayload.CREATOR.createFromParcel(p);
        p.recycle();
        assertEquals("image/png", back.getMimeType());
        assertEquals("act", ((Intent) back.getData()).getAction());
        assertEquals(3, MediaPayload.CREATOR.newArray(3).length);
        // Putting the payload in an intent adds no file descriptors to it.
        assertFalse(new Intent().putExtra("payload", payload).hasFileDescriptors());
    }
}
