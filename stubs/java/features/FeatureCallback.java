// Stand-in for Facebook SDK FeatureManager.Callback.
package features;

public interface FeatureCallback {
    void onCompleted(boolean enabled);
}
