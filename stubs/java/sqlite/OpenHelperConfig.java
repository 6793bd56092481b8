// Stand-in for AndroidX SQLite SupportSQLiteOpenHelper.Configuration.
package sqlite;

public class OpenHelperConfig {
    public final String name;
    public final Object callback;

    public OpenHelperConfig(String name, Object callback) {
        this.name = name;
        this.callback = callback;
    }
}
