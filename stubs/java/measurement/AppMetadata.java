// Stand-in for Firebase Analytics' app metadata parcel.
package measurement;

public class AppMetadata {
}
