/*
 * Runs TaskRunnable on measurement objects and checks the state each variant leaves behind.
 * started() builds a MeasurementHost and initialises it once through an InitParams task. Most
 * tests then drive the host's consentController, serviceClient or preferences through further
 * TaskRunnable constructors, chosen by argument types or a kind number. Results are read from
 * fields such as processedTriggers, completedCalls and connectionFailures, from stored preference
 * strings, and from log lines under the FA tag. FeatureFlags values are static and shared, so
 * @After puts TRIGGER_URIS and RECONNECT_DELAY back.
 */
package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import app.analytics.EvaluationContext;
import callbacks.ReferrerServiceConnection;
import com.google.android.gms.internal.measurement.IBundleReceiver;
import com.google.android.gms.internal.measurement.ParcelHelpers;
import com.google.android.gms.internal.measurement.InstallReferrerServiceProxy;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import config.MeasurementServiceConnection;
import connection.ConnectionStatus;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import measurement.*;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import wrappers.ServiceWrapper;

/** TaskRunnable measurement kinds 4-18 on a measurement host. */
@RunWith(RobolectricTestRunner.class)
public class Analytics2MeasurementTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetFlags() {
        // These flags are static and outlive a test, so each test starts from these values.
        FeatureFlags.TRIGGER_URIS.value = false;
        FeatureFlags.RECONNECT_DELAY.value = 15000L;
    }

    private MeasurementHost started() {
        MeasurementHost host = new MeasurementHost(app);
        // A host may be initialised only once; a second init throws, as the startup test checks.
        new TaskRunnable(host, new InitParams(null, 1L)).run();
        return host;
    }

    /**
     * FA-tagged log lines are kept across calls within a test, so a match may come from any
     * earlier step.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("FA").stream().anyMatch(item -> item.msg.contains(text));
    }

    /**
     * Waits for an empty task submitted to the scheduler's executor, after the work queued before
     * it.
     */
    private static void drain(WorkerScheduler scheduler) throws Exception {
        scheduler.executor.submit(() -> { }).get();
    }

    @Test
    public void delayedRunnableRunsOnceOffTheMainThread() throws Exception {
        MeasurementHost host = new MeasurementHost(app);
        // The delayed task is posted through the main looper and then runs its work on the
        // scheduler.
        DelayedTask task = new DelayedTask(host.consentController, host, 0);
        task.schedule(1000L);
        // Idling the main looper for one second fires the post; the run itself happens on the
        // scheduler, hence the drain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drain(host.scheduler);
        assertEquals(1, task.runs);
        // scheduledTime goes back to 0 after the run, and running the task again through a
        // TaskRunnable leaves runs at 1.
        assertEquals(0L, task.scheduledTime);
        new TaskRunnable(task, host).run();
        drain(host.scheduler);
        assertEquals(1, task.runs);
    }

    @Test
    public void installReferrerCallEndsInIllegalState() {
        Bundle[] sent = new Bundle[1];
        // Fake referrer binder: it checks the interface token, records the request Bundle and
        // replies with no exception and a 0 int, the parcel form of a null Bundle.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                sent[0] = (Bundle) ParcelHelpers.readTypedObject(data, Bundle.CREATOR);
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            }
        };
        ReferrerServiceConnection connection =
                new ReferrerServiceConnection(new InstallReferrerHelper(new MeasurementHost(app)), "pkg.x");
        try {
            // The task ends in IllegalStateException; by then the request has been sent and the
            // null response logged, as checked below.
            new TaskRunnable(connection, new InstallReferrerServiceProxy(service), (ServiceConnection) null).run();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Unexpected call on client side", e.getMessage());
        }
        // The request Bundle carries the package name given to the connection.
        assertEquals("pkg.x", sent[0].getString("package_name"));
        assertTrue(logged("Install Referrer Service returned a null response"));
    }

    @Test
    public void startupAppliesManifestConsentRegistersReceiverAndCountsComponents() {
        // Manifest defaults: analytics storage denied and ad user data allowed.
        Bundle metaData = new Bundle();
        metaData.putBoolean("google_analytics_default_allow_analytics_storage", false);
        metaData.putBoolean("google_analytics_default_allow_ad_user_data", true);
        // The package's ApplicationInfo is patched in place and restored in finally, so later
        // tests see the original meta-data.
        android.content.pm.ApplicationInfo info =
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        Bundle original = info.metaData;
        info.metaData = metaData;
        try {
            startWithManifestConsent();
        } finally {
            info.metaData = original;
        }
    }

    private void startWithManifestConsent() {
        // The flag and the attribution permission let startup register the trigger receiver and
        // schedule the trigger task.
        FeatureFlags.TRIGGER_URIS.value = true;
        shadowOf(app).grantPermissions("android.permission.ACCESS_ADSERVICES_ATTRIBUTION");
        MeasurementHost host = new MeasurementHost(app);
        new TaskRunnable(host, new InitParams(null, 1L)).run();

        assertTrue(host.started && host.preferences.startupComplete.get());
        assertFalse(logged("Not all components initialized"));
        assertFalse(host.preferences.getConsentState().isGranted(ConsentType.ANALYTICS_STORAGE));
        // Manifest consent is stored with source -10, and the DMA string is stored with it.
        assertEquals(-10, host.preferences.getPreferences().getInt("consent_source", 0));
        assertEquals("-10:--1", host.preferences.getPreferences().getString("dma_consent_settings", null));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.intentFilter.hasAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")));
        // A scheduledTime above 0 shows the trigger task is pending.
        assertTrue(host.consentController.triggerUriTask.scheduledTime > 0);
        // Uploading needs the network permissions; the receiver and service are declared in the manifest.
        assertTrue(logged("App is missing INTERNET permission") && !logged("AppMeasurementReceiver not registered"));
        try {
            // Running init again on the same host throws.
            new TaskRunnable(host, new InitParams(null, 1L)).run();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Can't initialize twice", e.getMessage());
        }
        // A stored consent of higher precedence is kept on the next start.
        host.preferences.getPreferences().edit().putInt("consent_source", -20).putString("consent_settings", "11").apply();
        // started() builds a new host on the same preferences; the stored -20 consent wins over
        // the manifest default, so analytics storage is granted.
        started();
        assertTrue(host.preferences.getConsentState().isGranted(ConsentType.ANALYTICS_STORAGE));
    }

    @Test
    public void conditionalPropertySetAndRemoved() {
        // The engine knows only the app named "app".
        MeasurementEngine engine = new MeasurementEngine();
        engine.apps.put("app", new AppMetadata());
        MeasurementBinder binder = new MeasurementBinder(engine);
        // A property for the unknown app "other" is ignored; a null value removes the existing
        // property.
        new TaskRunnable(binder, new ConditionalProperty("app", "p", 1)).run();
        new TaskRunnable(binder, new ConditionalProperty("other", "p", 1)).run();
        assertEquals(1, engine.conditionalProperties.size());
        new TaskRunnable(binder, new ConditionalProperty("app", "p", null)).run();
        assertTrue(engine.conditionalProperties.isEmpty());
    }

    @Test
    public void sessionIdAnsweredOrNull() {
        MeasurementHost host = started();
        List<Object> answers = new ArrayList<>();
        IBundleReceiver receiver = bundle -> answers.add(bundle == null ? null : bundle.getLong("r"));
        // A session id is answered only while the session timestamp is recent and analytics
        // storage consent allows it.
        host.preferences.sessionId.set(77L);
        host.preferences.sessionTimestamp.set(System.currentTimeMillis());
        new TaskRunnable(host.consentController, receiver).run();
        // A timestamp of 0 counts as expired, so the receiver gets null.
        host.preferences.sessionTimestamp.set(0L);
        new TaskRunnable(host.consentController, receiver).run();
        host.preferences.sessionTimestamp.set(System.currentTimeMillis());
        // This stored consent string denies analytics storage, so the answer is null and the
        // denial is logged.
        host.preferences.getPreferences().edit().putString("consent_settings", "-0").apply();
        new TaskRunnable(host.consentController, receiver).run();
        assertEquals(Arrays.asList(77L, null, null), answers);
        assertTrue(logged("Analytics storage consent denied"));
    }

    @Test
    public void measurementEnabledAndEvaluationContextRegistered() {
        MeasurementHost host = started();
        // Boolean.FALSE turns measurement off for the host.
        new TaskRunnable(host.consentController, Boolean.FALSE).run();
        assertFalse(host.isEnabled());
        EvaluationContext context = new EvaluationContext();
        // The context registered through the dynamite service ends up in
        // consentController.evaluationContexts.
        new TaskRunnable(new AppMeasurementDynamiteService(host), context).run();
        assertEquals(Arrays.asList(context), host.consentController.evaluationContexts);
    }

    @Test
    public void dmaConsentStoredByPrecedence() {
        MeasurementHost host = started();
        MeasurementServiceClient client = host.serviceClient;
        // A no-op connected service, so each accepted update counts as a completed call.
        client.service = (id, name, cls, pkg) -> { };
        // The manifest's ad_user_data default was stored with source -10; an API call (-20) outranks it, 30 does not.
        new TaskRunnable(host.consentController, new DmaConsent(false, 30, null, null)).run();
        new TaskRunnable(host.consentController, new DmaConsent(true, -20, null, null)).run();
        assertEquals("-20:--1", host.preferences.getPreferences().getString("dma_consent_settings", null));
        assertTrue(logged("Lower precedence consent source ignored, proposed source: 30"));
        assertEquals(1, client.completedCalls);
        // Without a connected service the update waits for the connection, given a recent Google Play services.
        client.service = null;
        // A fake Play services package with a long version code for the version check.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.setLongVersionCode(200900000L);
        shadowOf(app.getPackageManager()).installPackage(gms);
        // The update is stored at once, and a ConsentUpdateTask waits in client.pending until a
        // service connects.
        new TaskRunnable(host.consentController, new DmaConsent(false, -30, null, null)).run();
        assertEquals("-30:--0", host.preferences.getPreferences().getString("dma_consent_settings", null));
        assertTrue(client.pending.get(0) instanceof ConsentUpdateTask);
    }

    @Test
    public void triggerRecordsFilteredByStoredTimestamp() {
        MeasurementHost host = started();
        // Records at or below the stored timestamp of 100 for id 1 are dropped: (1,100) goes,
        // (1,150) stays, and id 2, with nothing stored, stays.
        host.preferences.getTriggerTimestamps().put(1, 100L);
        TriggerRecord newer = new TriggerRecord(1, 150L);
        TriggerRecord other = new TriggerRecord(2, 10L);
        new TaskRunnable(host.consentController, Arrays.asList(new TriggerRecord(1, 100L), newer, other), 12).run();
        assertEquals(Arrays.asList(newer, other), host.consentController.processedTriggers);
    }

    @Test
    public void trackedIdChangeReportedOnlyForAnEarlierDifferentId() {
        MeasurementHost host = started();
        // Only a change from an earlier, different id is counted; two of these four calls qualify.
        for (String id : new String[] {"a", "a", "b", null}) new TaskRunnable(host.consentController, id, 13).run();
        assertEquals(2, host.appIdentity.trackedIdChanges);
    }

    @Test
    public void currentScreenSentToService() {
        MeasurementHost host = started();
        MeasurementServiceClient client = host.serviceClient;
        // With no service connected the send fails and is logged.
        new TaskRunnable(client, new ScreenInfo(3L, "Home", "HomeActivity")).run();
        assertTrue(logged("Failed to send current screen to service"));
        List<Object> calls = new ArrayList<>();
        // Records the arguments of every call, in order.
        client.service = (id, name, cls, pkg) -> calls.addAll(Arrays.asList(id, name, cls, pkg));
        new TaskRunnable(client, new ScreenInfo(3L, "Home", "HomeActivity")).run();
        // A null ScreenInfo sends 0, null, null and the package name.
        new TaskRunnable(client, (ScreenInfo) null).run();
        assertEquals(Arrays.asList(3L, "Home", "HomeActivity", app.getPackageName(), 0L, null, null, app.getPackageName()), calls);
        // Only the two successful calls are counted.
        assertEquals(2, client.completedCalls);
        // A RemoteException from the service is caught and logged with its text, not thrown.
        client.service = (id, name, cls, pkg) -> {
            throw new RemoteException("down");
        };
        new TaskRunnable(client, (ScreenInfo) null).run();
        assertTrue(logged("Failed to send current screen to the service: android.os.RemoteException: down"));
    }

    @Test
    public void disconnectAndConnectionFailure() throws Exception {
        MeasurementHost host = started();
        MeasurementServiceClient client = host.serviceClient;
        MeasurementServiceConnection connection = new MeasurementServiceConnection(client);
        client.service = (id, name, cls, pkg) -> { };
        // A disconnect clears the client's service.
        new TaskRunnable(connection, new android.content.ComponentName(app, "S")).run();
        assertNull(client.service);
        // Status 8 is counted as a connection failure; status 7777 is not counted and leads to a
        // reconnect after RECONNECT_DELAY.
        new TaskRunnable(connection, new ConnectionStatus(8)).run();
        assertEquals(1, client.connectionFailures);
        FeatureFlags.RECONNECT_DELAY.value = 1L;
        new TaskRunnable(connection, new ConnectionStatus(7777)).run();
        // Waits on an empty task scheduled 50 ms ahead, well past the 1 ms reconnect delay, so the
        // reconnect has run.
        client.executor.schedule(() -> { }, 50, java.util.concurrent.TimeUnit.MILLISECONDS).get();
        assertTrue(client.connected);
        assertEquals(1, client.connectionFailures);
    }

    @Test
    public void engineTaskQueuedAndSgtmJobFinished() {
        MeasurementEngine engine = new MeasurementEngine();
        List<Object> done = new ArrayList<>();
        // With a null callback the engine task runs at once, and nothing stays in pendingTasks.
        new TaskRunnable(new ServiceWrapper(null), engine, () -> done.add("task")).run();
        assertTrue(engine.pendingTasks.isEmpty());
        JobCallback callback = parameters -> done.add("job");
        // Kind 18 calls the job callback, so "job" follows "task".
        new TaskRunnable(new ServiceWrapper(callback), null, 18).run();
        assertEquals(Arrays.asList("task", "job"), done);
    }
}
