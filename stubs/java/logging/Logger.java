// Stand-in for the tag runtime's logger interface.
package logging;

public interface Logger {
    int getLogLevel();

    void log(String message);
}
