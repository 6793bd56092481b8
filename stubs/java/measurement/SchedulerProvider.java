// Stand-in for Firebase Analytics' component that owns the worker scheduler.
package measurement;

public interface SchedulerProvider {
    void checkReady();

    WorkerScheduler scheduler();
}
