// Stand-in for AndroidX futures AbstractFuture's cancellation marker.
package futures;

public final class Cancellation {
}
