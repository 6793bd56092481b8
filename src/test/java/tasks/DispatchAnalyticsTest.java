/*
 * Exercises DispatchTask on analytics and tag manager objects. Each target is built directly, its
 * public fields are set, and the task is run on the test thread, an executor or a new thread; the
 * test then checks the fields the task changed. The kind number passed with the target chooses the
 * job. Several targets read static state (TagValueUtils.cachedEnabled,
 * ReceiverCheckCache.campaignReceiverEnabled, AdIdClient.provided), so tests set it first.
 * Permissions granted on the shadow application stay for the rest of the test.
 */
package tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import app.adid.AdIdClient;
import app.config.AdIdPoller;
import app.config.AnalyticsContext;
import app.config.AnalyticsDispatcher;
import app.config.AnalyticsExecutor;
import app.config.AppStateMonitor;
import app.config.ContainerLoader;
import app.config.ContainerRegistry;
import app.config.DispatcherHolder;
import app.config.LoadedContainer;
import app.config.MeasurementHelper;
import app.config.ScheduledTask;
import app.config.TagValueUtils;
import app.runtime.ReceiverCheckCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DispatchTask kinds 13-21: Google Analytics v4 dispatcher jobs and the tag manager's runnables. */
@RunWith(RobolectricTestRunner.class)
public class DispatchAnalyticsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startupChecksDisableWithoutPermissionsAndDispatchWithThem() {
        // Static caches are cleared so the results below don't depend on what earlier tests left
        // in them.
        TagValueUtils.cachedEnabled = null;
        ReceiverCheckCache.campaignReceiverEnabled = null;
        AnalyticsDispatcher denied = new AnalyticsDispatcher(new AnalyticsContext(app, null));
        // lastDispatch is set non-zero on both dispatchers before kind 14 runs, so the two runs
        // start from the same stored state.
        denied.localStore.lastDispatch = 5L;
        // Without INTERNET and ACCESS_NETWORK_STATE, kind 14 is expected to disable the
        // dispatcher, still start both monitors and count three scheduled dispatches.
        new DispatchTask(denied, 14).run();
        assertTrue(denied.disabled);
        assertFalse(denied.dispatching);
        assertTrue(denied.getMonitor().started && denied.networkMonitor.started);
        assertEquals(3, denied.scheduledDispatches);

        // Permissions are granted before the second dispatcher is built, so only it runs with
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        AnalyticsDispatcher granted = new AnalyticsDispatcher(new AnalyticsContext(app, null));
        granted.localStore.lastDispatch = 5L;
        new DispatchTask(granted, 14).run();
        assertFalse(granted.disabled);
        assertTrue(granted.dispatching);
        assertNotNull(TagValueUtils.cachedEnabled);
        // Kind 13 reaches the same dispatcher through DispatcherHolder; afterwards two scheduled
        // dispatches are expected.
        new DispatchTask(new DispatcherHolder(granted), 13).run();
        assertEquals(2, granted.scheduledDispatches);
    }

    @Test
    public void delayedTaskFiresOnceOffTheMainThread() throws Exception {
        List<Thread> fired = new ArrayList<>();
        AnalyticsExecutor executor = new AnalyticsExecutor();
        ScheduledTask task = new ScheduledTask(new ScheduledTask.Owner(new ScheduledTask.Scheduler(executor)),
                () -> fired.add(Thread.currentThread()));
        // With pendingSince set, running the job directly and then on the executor must fire the
        // runnable exactly once, and on a thread other than the main looper's.
        task.pendingSince = 1L;
        DispatchTask job = new DispatchTask(task, 15);
        job.run();
        executor.submit(job);
        // shutdown followed by awaitTermination makes the submitted job finish before fired is
        // read, and makes the list's contents visible to this thread.
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(1, fired.size());
        assertNotSame(Looper.getMainLooper().getThread(), fired.get(0));
    }

    @Test
    public void adIdPolledStoredAndPollingStopsWithoutPlayServices() throws Exception {
        AdIdClient.provided = new AdIdClient.Info();
        AdIdPoller poller = new AdIdPoller(app);
        AdIdPoller unavailable = new AdIdPoller(app);
        // The lock is held before the thread starts and wait releases it; the test relies on the
        // poller notifying its own monitor, otherwise wait returns after 5 s and the assertions
        // judge whatever state exists then.
        synchronized (poller) {
            start(poller);
            poller.wait(5000);
        }
        assertSame(AdIdClient.provided, poller.adIdInfo);
        assertTrue(poller.lastUpdated > 0);

        // With no info provided, the poller is expected to switch itself off and store nothing.
        AdIdClient.provided = null;
        synchronized (unavailable) {
            start(unavailable);
            unavailable.wait(5000);
        }
        assertFalse(unavailable.enabled);
        assertNull(unavailable.adIdInfo);
    }

    private static void start(AdIdPoller poller) {
        Thread thread = new Thread(new DispatchTask(poller, 16));
        // Daemon, so a poller thread that keeps running cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    @Test
    public void timeoutContainerLoadAndDispatches() {
        MeasurementHelper helper = new MeasurementHelper();
        helper.pending = true;
        boolean[] pendingSeen = {true};
        // The callback records pending at the moment it runs, so the assertion shows kind 17
        // cleared pending before calling back.
        helper.callback = () -> pendingSeen[0] = helper.pending;
        new DispatchTask(helper, 17).run();
        assertFalse(pendingSeen[0]);

        List<String> ran = new ArrayList<>();
        // Runnable::run executes each task on the calling thread, so queued tasks have run by the
        // time run returns.
        ContainerLoader loader = new ContainerLoader(Runnable::run);
        // Kind 19 is expected to move state from 2 to 4 and run the queued tasks in insertion
        // order.
        loader.state = 2;
        loader.pendingTasks.add(() -> ran.add("a"));
        loader.pendingTasks.add(() -> ran.add("b"));
        new DispatchTask(loader, 19).run();
        assertEquals(4, loader.state);
        assertEquals(List.of("a", "b"), ran);

        AppStateMonitor monitor = new AppStateMonitor(new AppStateMonitor.Owner());
        // The first run has no connector service set and must not add anything; the second must
        // call the service exactly once.
        new DispatchTask(monitor, 20).run();
        monitor.owner.connector.service = () -> ran.add("dispatch");
        new DispatchTask(monitor, 20).run();
        assertEquals(List.of("a", "b", "dispatch"), ran);

        ContainerRegistry registry = new ContainerRegistry();
        // Run once on an empty registry and again with two containers; each container then shows
        // exactly one dispatch, coming from the second run.
        new DispatchTask(registry, 21).run();
        registry.containers.put("GTM-1", new LoadedContainer(Runnable::run));
        registry.containers.put("GTM-2", new LoadedContainer(Runnable::run));
        new DispatchTask(registry, 21).run();
        for (LoadedContainer c : registry.containers.values()) assertEquals(1, c.dispatches);
    }
}
