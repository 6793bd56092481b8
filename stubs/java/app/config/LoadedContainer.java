// Stand-in for a loaded tag manager container (its executor and dispatches).
package app.config;

import java.util.concurrent.Executor;

public class LoadedContainer {
    public final Executor executor;
    public int dispatches;

    public LoadedContainer(Executor executor) { this.executor = executor; }

    public void dispatch() { dispatches++; }
}
