// Stand-in for the Singular SDK's SingularLinkParams.
package deeplink;

public class DeepLinkData {
    public final String deepLink;
    public final Object passthrough;
    public final Object isDeferred;
    public final Object uri;
    public Object urlParameters;

    public DeepLinkData(String deepLink, String passthrough, boolean isDeferred, Object uri) {
        this.deepLink = deepLink;
        this.passthrough = passthrough;
        this.isDeferred = isDeferred;
        this.uri = uri;
    }
}
