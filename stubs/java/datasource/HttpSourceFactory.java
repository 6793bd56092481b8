// Stand-in for ExoPlayer DefaultHttpDataSource.Factory.
package datasource;

public class HttpSourceFactory {
    public String userAgent;
}
