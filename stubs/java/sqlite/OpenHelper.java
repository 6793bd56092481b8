// Stand-in for AndroidX SQLite SupportSQLiteOpenHelper.
package sqlite;

public interface OpenHelper {
}
