/*
 * Drives ForwardingCallback, one class that wraps a target object and an int selector. It forwards
 * through whichever interface method is called, in a way picked by the target's type and the
 * selector. Each test builds a wrapper around a stub or real object, calls one entry point such as
 * accept, apply, then, invoke, create or onCommitContent, and checks the effect on the target.
 * Several targets are plain library classes used only as recorders, and the tests read them back
 * through their public fields or results.
 */
package app.bridge;

import static org.junit.Assert.*;

import android.content.ClipDescription;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.google.common.collect.ImmutableList;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import database.DatabaseOpenHelper;
import engine.PlayerState;
import inputcontent.InputContentImpl;
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import media.AudioSettings;
import media.MediaInfo;
import media.PlayerListener;
import media.TrackSet;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import results.ResultData;
import seeking.StreamMetadata;
import sqlite.OpenHelperConfig;
import storage.ReportFiles;
import tasks.TaskSource;
import text.CueList;
import thumbnails.ThumbnailRenderer;
import thumbnails.ThumbnailSample;
import trackselection.SelectionParameters;
import trackselection.TrackInfo;

@RunWith(RobolectricTestRunner.class)
public class BridgeForwardingCallbackTest {
    @Test public void thumbnailDecodedQueuedOrListed() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ThumbnailRenderer r = new ThumbnailRenderer();
        // A bufferedPositionUs of 5000 splits the samples: the one at 1000 us lies before it and
        // is only queued, while the one at 6000 us is decoded into output.
        r.bufferedPositionUs = 5_000;
        ForwardingCallback fc = new ForwardingCallback(r, 23);
        fc.accept(new ThumbnailSample(1_000, png.toByteArray(), null));
        assertEquals(1, r.pendingThumbnailData.size());
        assertTrue(r.output.isEmpty());
        // 6000 us is past the buffered position, so the PNG is decoded and emitted with its time.
        fc.accept(new ThumbnailSample(6_000, png.toByteArray(), null));
        assertEquals(6_000, r.output.get(0).timeUs);
        assertNotNull(r.output.get(0).bitmap);
        ImmutableList.Builder<Object> list = ImmutableList.builder();
        ThumbnailSample raw = new ThumbnailSample(1, new byte[0], null);
        // With a list builder as the target, the sample is added unchanged.
        new ForwardingCallback(list, 0).accept(raw);
        assertSame(raw, list.build().get(0));
    }

    @Test public void transformsAndActivityResultPassedOn() throws Exception {
        SessionEvent ev = new SessionEvent();
        ev.fields.put("event_type", "SESSION_START");
        // Selector 19 serializes the session event's fields to UTF-8 JSON bytes.
        byte[] json = (byte[]) new ForwardingCallback(new EventGDTLogger(), 19).apply(ev);
        assertEquals("SESSION_START", new JSONObject(new String(json, StandardCharsets.UTF_8)).getString("event_type"));
        exchange.ExchangeResult res = new exchange.ExchangeResult() {};
        // Here apply returns the wrapped target and ignores the input it is given.
        assertSame(res, new ForwardingCallback(res, 5).apply(new exchange.ExchangeInput() {}));
        playback.PlaybackEntry entry = new playback.PlaybackEntry() {};
        // With an EntryTransform target, apply returns the entry it was given.
        assertSame(entry, new ForwardingCallback(new playback.EntryTransform() {}, 0).apply(entry));

        ResultData data = new ResultData();
        Object[] got = {null};
        Function1<ResultData, Unit> callback = d -> { got[0] = d; return Unit.INSTANCE; };
        // onActivityResult passes the data unchanged to the function.
        new ForwardingCallback(callback, 0).onActivityResult(data);
        assertSame(data, got[0]);
    }

    @Test public void trackInfosCreatedAndFlacTimeClamped() {
        SelectionParameters params = new SelectionParameters();
        // create builds one TrackInfo per support value. Each carries its position in the array
        // and its support value, and all share params, so the second info has index 1 and support
        // 3.
        ImmutableList<Object> infos = new ForwardingCallback(params, 0).create(1, new TrackSet(2), new int[] {4, 3});
        TrackInfo second = (TrackInfo) infos.get(1);
        assertEquals(2, infos.size());
        assertEquals(1, second.trackIndex);
        assertEquals(3, second.formatSupport);
        assertSame(params, second.parameters);

        // With sample rate 44100 and 100000 samples, 1.5 s maps to 1_500_000 * 44100 / 1_000_000 =
        // 66150. A negative time clamps to 0, and a time past the end clamps to 99999, the last
        // sample.
        ForwardingCallback flac = new ForwardingCallback(new StreamMetadata(44_100, 100_000), 0);
        assertEquals(66_150, flac.timeUsToTargetTime(1_500_000));
        assertEquals(0, flac.timeUsToTargetTime(-5));
        assertEquals(99_999, flac.timeUsToTargetTime(10_000_000));
    }

    @Test public void playerListenerEventsReadStateWhenRun() {
        List<Object> seen = new ArrayList<>();
        PlayerListener l = new PlayerListener() {
            public void onMediaMetadataChanged(MediaInfo m) { seen.add(m); }
            public void onAudioAttributesChanged(AudioSettings a) { seen.add(a); }
            public void onCues(CueList c) { seen.add(c); }
        };
        MediaInfo m = new MediaInfo();
        AudioSettings a = new AudioSettings();
        CueList c = new CueList();
        // Selectors 26 to 28 deliver the captured metadata, audio attributes or cue list to the
        // matching listener method.
        new ForwardingCallback(m, 26).invoke(l);
        new ForwardingCallback(a, 27).invoke(l);
        new ForwardingCallback(c, 28).invoke(l);
        PlayerState state = new PlayerState();
        // Built from PlayerState, the wrapper reads mediaMetadata only when invoked, so the value
        // set afterwards is the one delivered.
        ForwardingCallback later = new ForwardingCallback(state, 0);
        MediaInfo current = new MediaInfo();
        state.player.mediaMetadata = current;
        later.invoke(l);
        assertEquals(List.of(m, a, c, current), seen);
    }

    @Test public void deferredComponentsReady() throws Exception {
        CrashlyticsNativeComponentDeferredProxy proxy = new CrashlyticsNativeComponentDeferredProxy();
        // handle runs the provider and stores its value on the proxy for selector 13, or on the
        // listener for 14.
        new ForwardingCallback(proxy, 13).handle(() -> "native");
        assertEquals("native", proxy.availableNativeComponent);
        CrashlyticsRemoteConfigListener listener = new CrashlyticsRemoteConfigListener();
        new ForwardingCallback(listener, 14).handle(() -> "rc");
        assertEquals("rc", listener.remoteConfig);
    }

    @Test public void taskContinuationsAndFlutterReplies() throws Exception {
        TaskSource ok = new TaskSource();
        ok.setResult("r");
        TaskSource failed = new TaskSource();
        failed.setException(new IllegalStateException("x"));
        CountDownLatch latch = new CountDownLatch(1);
        // Selector 16 counts the latch down and returns null.
        assertNull(new ForwardingCallback(latch, 16).then(ok));
        assertEquals(0, latch.getCount());
        // Selector 15 answers false for a failed task.
        assertEquals(false, new ForwardingCallback(new SessionReportingCoordinator(), 15).then(failed));
        TaskSource next = new TaskSource();
        // Selector 18 copies the failed task's exception onto next.
        new ForwardingCallback(next, 18).then(failed);
        assertSame(failed.getException(), next.getException());
        boolean[] ran = {false};
        // Selector 17 runs the Runnable and returns a task that is already complete.
        TaskSource done = (TaskSource) new ForwardingCallback((Runnable) () -> ran[0] = true, 17).then(ok);
        assertTrue(ran[0] && done.complete);

        List<Object> replies = new ArrayList<>();
        GeneratedAndroidFirebaseCore.VoidResult vr = new GeneratedAndroidFirebaseCore.VoidResult() {
            public void success() { replies.add("ok"); }
            public void error(Throwable t) { replies.add(t); }
        };
        GeneratedAndroidFirebaseCore.Result<Object> r = new GeneratedAndroidFirebaseCore.Result<Object>() {
            public void success(Object v) { replies.add(v); }
            public void error(Throwable t) { replies.add(t); }
        };
        // Selector 21 reports a bare success or the task's exception, and 22 passes the result
        // value on.
        new ForwardingCallback(vr, 21).onComplete(ok);
        new ForwardingCallback(vr, 21).onComplete(failed);
        new ForwardingCallback(r, 22).onComplete(ok);
        assertEquals(List.of("ok", failed.getException(), "r"), replies);
    }

    @Test public void sqliteHelperFactoryRefusesMissingName() {
        ForwardingCallback f = new ForwardingCallback(RuntimeEnvironment.getApplication(), 0);
        // A non-empty name yields a helper that holds both the name and the callback; an empty or
        // null name throws IllegalArgumentException.
        DatabaseOpenHelper h = (DatabaseOpenHelper) f.create(new OpenHelperConfig("work.db", "cb"));
        assertEquals("work.db", h.name);
        assertEquals("cb", h.callback);
        assertThrows(IllegalArgumentException.class, () -> f.create(new OpenHelperConfig("", "cb")));
        assertThrows(IllegalArgumentException.class, () -> f.create(new OpenHelperConfig(null, "cb")));
    }

    @Test public void viewTypeVisitor() {
        // run is true when the view is an instance of any listed class, so an EditText, which
        // extends TextView, matches and a plain View does not.
        ForwardingCallback v = new ForwardingCallback(new Class[] {TextView.class}, 0);
        assertTrue(v.run(new EditText(RuntimeEnvironment.getApplication())));
        assertFalse(v.run(new View(RuntimeEnvironment.getApplication())));
    }

    @Test public void errorReportSavedOnlyWhenEnabled() throws Exception {
        ReportFiles.files.clear();
        // onCompleted(false) writes nothing, while true saves a JSON report named with the
        // error_log_ prefix that holds the message.
        new ForwardingCallback("boom", 0).onCompleted(false);
        assertTrue(ReportFiles.files.isEmpty());
        new ForwardingCallback("boom", 0).onCompleted(true);
        String name = ReportFiles.files.keySet().iterator().next();
        assertTrue(name.startsWith("error_log_"));
        assertEquals("boom", new JSONObject(ReportFiles.files.get(name)).getString("error_message"));
    }

    @Test public void imeContentCommittedToView() {
        View view = new View(RuntimeEnvironment.getApplication());
        List<ContentInfo> received = new ArrayList<>();
        view.setOnReceiveContentListener(new String[] {"image/*"}, (v, p) -> { received.add(p); return null; });
        Uri content = Uri.parse("content://x/1");
        // The committed content pairs a content URI and a PNG description with a link URI, wrapped
        // for the call.
        ContentWrapper id = new ContentWrapper(new InputContentImpl(new InputContentInfo(
                content, new ClipDescription("pic", new String[] {"image/png"}), Uri.parse("https://l"))));
        Bundle opts = new Bundle();
        opts.putString("k", "v");
        // The wrapper builds a ContentInfo from the input content and offers it to the view. The
        // listener consumes it by returning null, so the call answers true.
        assertTrue(new ForwardingCallback(view, 0).onCommitContent(id, 1, opts));
        ContentInfo p = received.get(0);
        assertEquals(content, p.getClip().getItemAt(0).getUri());
        assertEquals(ContentInfo.SOURCE_INPUT_METHOD, p.getSource());
        assertEquals(Uri.parse("https://l"), p.getLinkUri());
        assertEquals("v", p.getExtras().getString("k"));
        // The extras copy opts and add the input content info under its own key, while opts itself
        // still has its single entry.
        assertNotNull(p.getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
        assertEquals(1, opts.size());

        // A listener that hands the payload back leaves it unconsumed, so onCommitContent answers
        // false.
        view.setOnReceiveContentListener(new String[] {"image/*"}, (v, q) -> q);
        assertFalse(new ForwardingCallback(view, 0).onCommitContent(id, 0, null));
    }

    @Test public void keyEventReplyHandledTrueOrFalse() throws Exception {
        List<Boolean> replies = new ArrayList<>();
        // An outer wrapper forwards to an inner one around the response. reply passes on the
        // handled flag and treats a missing key or a null message as false.
        ForwardingCallback fc = new ForwardingCallback(new ForwardingCallback((keyboard.KeyEventResponse) replies::add, 0), 0);
        fc.reply(new JSONObject("{\"handled\":true}"));
        fc.reply(new JSONObject("{}"));
        fc.reply(null);
        assertEquals(List.of(true, false, false), replies);
    }
}
