/*
 * TrackingHelper takes one of three roles depending on its constructor. With a type and a value it
 * builds a Config with an escapes list. With a context, a Random and a container id it computes
 * refresh delays from counters in shared preferences. Its static readFully reads a stream fully,
 * returning null when reading or closing fails.
 */
package app.tracking

import android.content.Context
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayInputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Random

@RunWith(RobolectricTestRunner::class)
class TrackingGtmTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test fun valueBuiltWithEscapings() {
        val builder = TrackingHelper(1, "x")
        // thirdValue is the mutable list that build() copies into escapes. A null value makes
        // build() throw a NullPointerException.
        @Suppress("UNCHECKED_CAST") (builder.thirdValue as ArrayList<Any>).add(5)
        val config = builder.build()
        assertEquals(listOf(1, "x", listOf(5)), listOf(config.type, config.value, config.escapes))
        assertThrows(NullPointerException::class.java) { TrackingHelper(1, null).build() }
    }

    @Test fun refreshDelayGrowsWithForbiddenCount() {
        // nextFloat always returns 0.5, which removes the randomness so that the delay depends
        // only on the stored counters.
        val half = object : Random() { override fun nextFloat() = 0.5f }
        // The preferences file name includes the container id, so the policy built for GTM-1 reads
        // these counters.
        val prefs = context.getSharedPreferences("v5_gtmContainerRefreshPolicy_GTM-1", Context.MODE_PRIVATE)
        prefs.edit().putLong("FORBIDDEN_COUNT", 3).putLong("SUCCESSFUL_COUNT", 6).commit()
        val policy = TrackingHelper(context, half, "GTM-1")
        // With 3 forbidden and 6 successful responses the delay is 2000. With negative counts it
        // drops to 500, which is below the lower bound passed in.
        assertEquals(2000L, policy.computeRandomDelay(1000L, 11000L))
        prefs.edit().putLong("FORBIDDEN_COUNT", -5).putLong("SUCCESSFUL_COUNT", -2).commit()
        assertEquals(500L, policy.computeRandomDelay(1000L, 11000L))
    }

    @Test fun resourceFileFoundAndRead() {
        // The resource file is named resource_<id> and sits in the app's google_tagmanager
        // directory.
        val file = TrackingHelper(context, null, null).getResourceFile("GTM-1")
        assertEquals("resource_GTM-1", file.name)
        assertEquals(context.getDir("google_tagmanager", 0), file.parentFile)
        val data = ByteArray(3000) { it.toByte() }
        file.writeBytes(data)
        assertArrayEquals(data, TrackingHelper.readFully(FileInputStream(file)))
        // The stream delivers one byte and then fails. readFully returns null rather than the
        // partial data, and it does the same when only close() fails.
        val failsReading = object : InputStream() {
            var sent = false
            override fun read() = 0
            override fun read(b: ByteArray, off: Int, len: Int): Int {
                if (sent) throw IOException("disk")
                sent = true; b[off] = 7; return 1
            }
        }
        assertNull(TrackingHelper.readFully(failsReading))
        val failsClosing = object : ByteArrayInputStream(data) { override fun close() = throw IOException("close") }
        assertNull(TrackingHelper.readFully(failsClosing))
    }
}
