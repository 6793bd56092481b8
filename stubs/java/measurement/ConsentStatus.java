// Stand-in for Firebase Analytics' consent status.
package measurement;

public enum ConsentStatus {
    UNINITIALIZED, DENIED, GRANTED
}
