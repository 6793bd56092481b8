// Stand-in for the measurement library's network request (obfuscated names kept as the code names them).
package k4;

public class U_2 {
    public final Object C;

    public U_2(Object receiver) {
        this.C = receiver;
    }
}
