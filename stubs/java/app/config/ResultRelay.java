// Stand-in for an unidentified library holder of a result sink.
package app.config;

public class ResultRelay {
    public final Object sink;

    public ResultRelay(Object sink) { this.sink = sink; }
}
