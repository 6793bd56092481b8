// Stand-in for AndroidX Room SimpleSQLiteQuery.
package app.diagnostics;

public class Diagnostics {
    public final String sql;
    public final int argCount;

    public Diagnostics(String sql, int argCount) {
        this.sql = sql;
        this.argCount = argCount;
    }
}
