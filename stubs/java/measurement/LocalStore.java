// Stand-in for Firebase Analytics' local event store (it holds no events here).
package measurement;

public class LocalStore {
    public void resetData() {
    }
}
