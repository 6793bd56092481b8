/*
 * Robolectric tests for three media roles of TrackingHelper, each built through its own
 * constructor. One role turns playback settings into a DRM session manager and caches it per
 * configuration. Another fills a segment-name template. The third reads playlist lines, first from
 * a queue and then from a reader.
 */
package app.tracking

import android.net.Uri
import drmsession.DataRequest
import drmsession.SessionManager
import media.DrmSettings
import media.PlaybackSettings
import media.RequestSpec
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.BufferedReader
import java.io.StringReader
import java.util.ArrayDeque
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class TrackingMediaTest {
    /**
     * Only keySetId and the track-type list vary between calls, so two calls with equal arguments
     * describe the same configuration. The types default to 1 and 2.
     */
    private fun spec(keySetId: ByteArray?, types: List<Int> = listOf(1, 2)) = RequestSpec(PlaybackSettings(
        DrmSettings(UUID(1, 2), Uri.parse("http://127.0.0.1/lic"), true, mapOf("k" to "v"), true, false, types, keySetId)))

    @Test fun drmSessionManagerCachedPerConfig() {
        val helper = TrackingHelper()
        // Settings with no DRM part yield the shared DataRequest.NONE and build no manager.
        assertSame(DataRequest.NONE, helper.resolveDataSource(RequestSpec(PlaybackSettings(null))))
        val key = byteArrayOf(1, 2)
        val first = helper.resolveDataSource(spec(key)) as SessionManager
        // The second spec uses an equal but separate array and still gets the same manager, so the
        // cache compares key contents, not array identity.
        assertSame(first, helper.resolveDataSource(spec(byteArrayOf(1, 2))))
        // Changing the caller's array after the call leaves keySetId unchanged, so the manager
        // holds its own copy.
        key[0] = 9
        assertArrayEquals(byteArrayOf(1, 2), first.keySetId)
        assertEquals("v", first.callback.requestProperties["k"])
        assertEquals("http://127.0.0.1/lic", first.callback.defaultLicenseUrl)
        assertArrayEquals(intArrayOf(1, 2), first.useDrmSessionsForClearContentTrackTypes)
        assertEquals(300000L, first.sessionKeepaliveMs)
        assertEquals(0, first.mode)
        // A null key is a different configuration, so a second manager is built.
        val other = helper.resolveDataSource(spec(null)) as SessionManager
        assertNotSame(first, other)
        assertNull(other.keySetId)
        // A type list containing 3 is rejected with IllegalArgumentException instead of producing
        // a manager.
        assertThrows(IllegalArgumentException::class.java) { helper.resolveDataSource(spec(null, listOf(3))) }
    }

    @Test fun dashTemplateFilled() {
        // Literal pieces alternate with four identifiers, each using its own format or none.
        // Traced: "seg-" + "v1" as is + "-" + 42 as %05d, which gives "00042", + "-" + "128000" +
        // "-" + "9000" + ".m4s".
        val template = TrackingHelper(listOf("seg-", "-", "-", "-", ".m4s"), listOf(1, 2, 3, 4), listOf(null, "%05d", "%d", "%d"))
        assertEquals("seg-v1-00042-128000-9000.m4s", template.formatTemplate("v1", 42L, 128000, 9000L))
    }

    @Test fun playlistLinesQueuedThenTrimmed() {
        // A queued line is returned exactly as stored, spaces included. Reader lines are trimmed,
        // and blank or whitespace-only lines are skipped.
        val reader = TrackingHelper(ArrayDeque(listOf(" #EXTM3U ")), BufferedReader(StringReader("  a.ts \n\n   \nb.ts")))
        assertEquals(listOf(" #EXTM3U ", "a.ts", "b.ts"), List(3) { reader.nextLine() })
        assertFalse(reader.hasNextLine())
        // Once the queue and the reader are both used up, nextLine throws NoSuchElementException
        // rather than returning null.
        assertThrows(NoSuchElementException::class.java) { reader.nextLine() }
    }
}
