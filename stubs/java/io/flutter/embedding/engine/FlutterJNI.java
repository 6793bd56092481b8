// Stand-in for the Flutter embedding's FlutterJNI (the native engine bridge); only its construction is used.
package io.flutter.embedding.engine;

public class FlutterJNI {
}
