// Stand-in for Kotlin Ref.ObjectRef (obfuscated names kept as the code writes them).
package kotlin.jvm.internal;

public final class s_2 {
    public Object x;
}
