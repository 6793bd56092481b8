// Stand-in for Google Analytics v4's delayed runnable (pending since, owner's scheduler).
package app.config;

public class ScheduledTask {
    public final Owner owner;
    public volatile long pendingSince;
    private final Runnable work;

    public ScheduledTask(Owner owner, Runnable work) {
        this.owner = owner;
        this.work = work;
    }

    public void fire() { work.run(); }

    public static class Owner {
        public final Scheduler scheduler;

        public Owner(Scheduler scheduler) { this.scheduler = scheduler; }
    }

    public static class Scheduler {
        public final Object executor;

        public Scheduler(Object executor) { this.executor = executor; }
    }
}
