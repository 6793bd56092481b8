// Stand-in for a merged options class (ExoPlayer load-error policy flag; Flutter JNI factory code).
package policy;

public class Options {
    public final boolean flag;
    public final int code;

    public Options(boolean flag) { this.flag = flag; this.code = 0; }

    public Options(int code) { this.flag = false; this.code = code; }
}
