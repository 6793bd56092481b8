// Stand-in for AndroidX SQLite FrameworkSQLiteOpenHelper (holds its configuration; opens nothing).
package database;

import android.content.Context;
import sqlite.OpenHelper;

/**
 * Only stores its arguments; unlike FrameworkSQLiteOpenHelper, this stub never creates or opens a
 * database.
 */
public class DatabaseOpenHelper implements OpenHelper {
    public final Context context;
    public final String name;
    public final Object callback;
    public final boolean useNoBackupDirectory;
    public final boolean allowDataLossOnRecovery;

    public DatabaseOpenHelper(Context context, String name, Object callback,
            boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.useNoBackupDirectory = useNoBackupDirectory;
        this.allowDataLossOnRecovery = allowDataLossOnRecovery;
    }
}
