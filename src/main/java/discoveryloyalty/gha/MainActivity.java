/*
 * Connects three Flutter method channels to native handlers when the engine is configured. Each
 * channel name must match the Dart side exactly, and calls on each channel go to its own
 * NativeMethodHandler instance.
 */
package discoveryloyalty.gha;

import app.evdenor.channel.NativeMethodHandler;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/** The Flutter host: serves the app icon, proxy and push channels. */
public class MainActivity extends FlutterActivity {
    public static final String CHANNEL_ICON = "native/change_app_icon";
    public static final String CHANNEL_PROXY = "native/proxy";
    public static final String CHANNEL_PUSH = "native/push";

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Keeps the default engine setup before adding the channels.
        super.configureFlutterEngine(flutterEngine);
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        // The handlers differ only in the integer passed along with the activity.
        new MethodChannel(messenger, CHANNEL_ICON).setMethodCallHandler(new NativeMethodHandler(this, 0));
        new MethodChannel(messenger, CHANNEL_PROXY).setMethodCallHandler(new NativeMethodHandler(this, 1));
        new MethodChannel(messenger, CHANNEL_PUSH).setMethodCallHandler(new NativeMethodHandler(this, 2));
    }
}
