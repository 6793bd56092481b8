/*
 * Checks what several constructors and factory methods hand back, running under Robolectric. A
 * program table passed through EventBatchCallback must make TsExtractor create and initialise one
 * reader per stream through the supplied factory, then signal tracks ended once. AppConfigModule
 * must refuse to build without a Context, give a component whose config provider returns one
 * cached object, choose adapter threads by BuildInfo.sdkInt and report the display orientation.
 * PreferenceStore, DataCollector and SessionTracker must hold what their constructors are given,
 * even where the field names suggest something else. BuildInfo.sdkInt is static, so the test that
 * changes it restores it in a finally block.
 */
package app.analytics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.location.LocationManager;
import android.media.AudioTimestamp;
import android.media.AudioTrack;
import android.view.Display;
import android.view.WindowManager;

import app.config.AppConfigModule;
import codec.AdapterRequest;
import codec.MediaAdapter;
import codec.TrackCallback;
import common.BuildInfo;
import extractor.ParsableByteArray;
import extractor.TimestampAdjuster;
import extractor.TsExtractor;
import network.TaskExecutor;
import options.DefaultOptions;
import runtime.AppComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectorRolesTest {
    @Test
    public void programMapTableCreatesAndInitsAReaderPerStream() {
        // Each reader initialisation adds one list here: stream type, language, program number,
        // first track id and the adjuster it received, so both order and arguments can be
        // compared.
        List<Object> made = new ArrayList<>();
        // A one-element array lets the lambda count tracks-ended callbacks; the count must finish
        // at exactly 1.
        int[] ended = new int[1];
        TimestampAdjuster adjuster = new TimestampAdjuster(42);
        // The factory has two levels: the outer lambda takes the stream type and info, and the
        // reader it returns records its init arguments instead of reading data.
        TsExtractor extractor = new TsExtractor(1, adjuster, (type, info) -> (a, output, ids) -> made.add(Arrays.asList(type, info.language, ids.programNumber, ids.firstTrackId, a)), () -> ended[0]++);
        // Raw table bytes handed over as one section; the assertions below state what the
        // extractor must take from them.
        byte[] table = {
            2, (byte) 0xB0, 0, 0, 7, 0, 0, 0, (byte) 0xE1, 0x00, (byte) 0xF0, 0,
            0x1B, (byte) 0xE1, 0x00, (byte) 0xF0, 0,
            0x06, (byte) 0xE1, 0x01, (byte) 0xF0, 8, 106, 0, 10, 4, 'e', 'n', 'g', 0};
        // The table is parsed straight into the extractor; 0x20 is passed as the test gives it.
        new EventBatchCallback(extractor, 0x20).consume(new ParsableByteArray(table));
        assertEquals(0x100, extractor.pcrPid);
        // Readers are created in table order, so the stream at 0x100 comes first and the one at
        // 0x101 second; both receive the same adjuster instance that was given to the extractor.
        assertEquals(Arrays.asList(Arrays.asList(27, null, 7, 0x100, adjuster), Arrays.asList(129, "eng", 7, 0x101, adjuster)), made);
        assertNotNull(extractor.tsPayloadReaders.get(0x100));
        assertNotNull(extractor.tsPayloadReaders.get(0x101));
        // The second stream's pid is marked as taken in trackIds once its reader is set up.
        assertTrue(extractor.trackIds.get(0x101));
        // Parsing the whole table ends the tracks exactly once, both through the callback and
        // through the tracksEnded flag.
        assertEquals(1, ended[0]);
        assertTrue(extractor.tracksEnded);
    }

    @Test
    public void appConfigModuleBuildsGraphChoosesAdapterAndReadsOrientation() throws Exception {
        // Without a Context the build must throw IllegalStateException with the message below;
        // fail() catches the case where nothing is thrown.
        try {
            new AppConfigModule().buildComponent();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("android.content.Context must be set", e.getMessage());
        }
        Application app = RuntimeEnvironment.getApplication();
        AppComponent component = new AppConfigModule(app).buildComponent();
        // Two get() calls returning the same instance show that the config provider caches its
        // value.
        assertSame(component.configProvider.get(), component.configProvider.get());
        // The context provider yields an array whose first element is the application passed to
        // the module.
        assertSame(app, ((Object[]) component.contextProvider.get())[0]);

        AppConfigModule module = new AppConfigModule(app);
        // sdkInt is a static shared by every test, so the old value is saved here and put back in
        // finally even when an assertion fails.
        int sdk = BuildInfo.sdkInt;
        try {
            // At the default SDK level an AVC adapter gets both threads, identified by
            // TrackCallback trackType 2 and kind 1.
            MediaAdapter async = module.createAdapter(new AdapterRequest("video/avc"));
            assertEquals(2, ((TrackCallback) async.callbackThread).trackType);
            assertEquals(1, ((TrackCallback) async.queueingThread).kind);
            // With sdkInt lowered to 27, createAdapter leaves callbackThread null for this audio
            // type.
            BuildInfo.sdkInt = 27;
            assertNull(module.createAdapter(new AdapterRequest("audio/mp4a-latm")).callbackThread);
        } finally {
            BuildInfo.sdkInt = sdk;
        }

        // The default Robolectric display gives orientation 1; landscape qualifiers plus rotation
        // 3 give 4.
        assertEquals(1, module.getDeviceOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        Display display = app.getSystemService(WindowManager.class).getDefaultDisplay();
        shadowOf(display).setRotation(3);
        assertEquals(4, new AppConfigModule(app).getDeviceOrientation());
    }

    @Test
    public void otherConstructorRolesHoldWhatTheirCodeGives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getInstance always returns the same object, whose value is a TaskExecutor with two core
        // threads that runs submitted callables.
        PreferenceStore pool = PreferenceStore.getInstance();
        assertSame(pool, PreferenceStore.getInstance());
        TaskExecutor executor = (TaskExecutor) pool.value;
        assertEquals(2, executor.getCorePoolSize());
        assertNotNull(executor.condition);
        assertEquals("ran", executor.submit(() -> "ran").get());
        // Built with a Context, value holds the LocationManager system service instead of an
        // executor.
        assertTrue(new PreferenceStore(app).value instanceof LocationManager);

        Account account = new Account("a@b.c", "com.google");
        Set<String> scopes = new HashSet<>(Collections.singleton("email"));
        // The four-argument constructor stores the account in config and the scope set in
        // eventManager, so the field names do not describe their contents.
        DataCollector client = new DataCollector(account, scopes, "pkg", "Cls");
        assertSame(account, client.config);
        assertEquals(scopes, client.eventManager);
        // A null scope set becomes an empty set in scheduler.
        assertEquals(Collections.emptySet(), new DataCollector(account, null, "pkg", "Cls").scheduler);
        // pendingByType starts as the shared DefaultOptions.INSTANCE.
        assertSame(DefaultOptions.INSTANCE, client.pendingByType);

        AudioTrack track = new AudioTrack.Builder().build();
        // Wrapping an AudioTrack keeps the track in store and puts an AudioTimestamp in visitorId.
        SessionTracker wrapper = new SessionTracker(track);
        assertSame(track, wrapper.store);
        assertTrue(wrapper.visitorId instanceof AudioTimestamp);
    }
}
