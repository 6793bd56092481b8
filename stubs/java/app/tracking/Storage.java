// Stand-in for Google Sign-In's internal Storage (saved account and options in preferences).
package app.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Storage {
    private static Storage instance;
    public final Lock lock = new ReentrantLock();
    public final SharedPreferences preferences;

    private Storage(Context context) {
        preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static synchronized Storage getInstance(Context context) {
        if (instance == null) instance = new Storage(context.getApplicationContext());
        return instance;
    }

    public Object loadPrimary() { return load("defaultGoogleSignInAccount"); }

    public Object loadSecondary() { return load("defaultGoogleSignInOptions"); }

    /**
     * This stub returns the raw stored string; Sign-In treats the value as an id and parses the
     * saved account or options stored under it.
     */
    private String load(String key) {
        lock.lock();
        try {
            return preferences.getString(key, null);
        } finally {
            lock.unlock();
        }
    }
}
