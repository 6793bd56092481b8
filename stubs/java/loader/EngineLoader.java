// Stand-in for the Flutter embedding FlutterLoader.
package loader;

import io.flutter.embedding.engine.FlutterJNI;
import java.util.concurrent.ExecutorService;

public class EngineLoader {
    public boolean initialized;
    public FlutterJNI jni;
    public ExecutorService executor;
}
