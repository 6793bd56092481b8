// Stand-in for AndroidX Room SimpleSQLiteQuery.
package app.diagnostics;

public class Diagnostics {
    public final String sql;

    /**
     * The argument count is ignored in this stub, unlike Room's SimpleSQLiteQuery, which keeps its
     * bind arguments and reports their count.
     */
    public Diagnostics(String sql, int argCount) { this.sql = sql; }
}
