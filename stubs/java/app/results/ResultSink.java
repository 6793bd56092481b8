// Stand-in for an unidentified library result sink.
package app.results;

public interface ResultSink {
    void deliver();
}
