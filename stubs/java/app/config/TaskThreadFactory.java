// Stand-in for the tag-manager runtime's thread factory.
package app.config;

import java.util.concurrent.ThreadFactory;

public class TaskThreadFactory implements ThreadFactory {
    public final int kind;

    public TaskThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "tag-runtime-" + kind);
    }
}
