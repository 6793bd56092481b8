// Stand-in for Firebase Analytics' install referrer helper.
package measurement;

public class InstallReferrerHelper {
    public final MeasurementHost host;

    public InstallReferrerHelper(MeasurementHost host) {
        this.host = host;
    }
}
