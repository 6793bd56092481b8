// Stand-in for Firebase Analytics' app metadata parcel.
package measurement;

public class AppMetadata {
    public final String appId;

    public AppMetadata(String appId) {
        this.appId = appId;
    }
}
