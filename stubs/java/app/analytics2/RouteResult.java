// Stand-in for the Singular SDK's routed result.
package app.analytics2;

public class RouteResult {
}
