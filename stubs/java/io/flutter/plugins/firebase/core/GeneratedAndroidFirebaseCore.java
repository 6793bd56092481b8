// Stand-in for FlutterFire firebase_core's generated Pigeon reply interfaces.
package io.flutter.plugins.firebase.core;

public class GeneratedAndroidFirebaseCore {
    public interface VoidResult {
        void success();

        void error(Throwable error);
    }

    public interface Result<T> {
        void success(T result);

        void error(Throwable error);
    }
}
