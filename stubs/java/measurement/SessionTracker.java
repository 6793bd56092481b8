// Stand-in for Firebase Analytics' session tracker (sessions are not tracked here).
package measurement;

public class SessionTracker {
    public void start() {
    }
}
