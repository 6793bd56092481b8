// Stand-in for the tag manager's container task (kind 0: dispatch the container's hits).
package app.config;

public class ContainerDispatchTask implements Runnable {
    private final LoadedContainer container;
    private final int kind;

    public ContainerDispatchTask(LoadedContainer container, int kind) {
        this.container = container;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) container.dispatch();
    }
}
