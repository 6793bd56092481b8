/*
 * Wraps one object in the value field, whose kind depends on the constructor: a task executor for
 * the shared singleton, the location service, a named private SharedPreferences file, or a plain
 * string. putString works only when value holds SharedPreferences, as built by the
 * context-and-name constructor.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.util.Log;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import network.ExecutorSettings;
import network.PoolSettings;
import network.TaskExecutor;

public final class PreferenceStore
{
    public static final Object LOCK;
    public static PreferenceStore instance;
    public final Object value;
    
    static {
        LOCK = new Object();
    }
    
    public PreferenceStore() {
        Log.v("ORAHTTPManager", "ORAHTTPManager instance created.");
        // Core and maximum pool size are equal and keep-alive is 0, so the pool neither grows nor
        // shrinks; queued tasks are ordered by the supplied comparator, and 10 is only the queue's
        // initial capacity.
        final TaskExecutor executor = new TaskExecutor(PoolSettings.poolSize, PoolSettings.poolSize, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue(10, ExecutorSettings.comparator));
        executor.condition = (executor.lock = new ReentrantLock()).newCondition();
        this.value = executor;
    }
    
    public static synchronized PreferenceStore getInstance() {
        // Creation happens under LOCK inside a static synchronized method, so getInstance builds
        // at most one shared instance.
        synchronized (PreferenceStore.LOCK) {
            if (PreferenceStore.instance == null) {
                PreferenceStore.instance = new PreferenceStore();
            }
        }
        return PreferenceStore.instance;
    }
    
    public void putString(final String key, final String value) {
        final SharedPreferences.Editor edit = ((SharedPreferences)this.value).edit();
        edit.putString(key, value);
        // apply writes to disk asynchronously and returns at once.
        edit.apply();
    }
    
    public PreferenceStore(final Context context) {
        this.value = (LocationManager)context.getSystemService("location");
    }
    
    public PreferenceStore(final Context context, final String name) {
        this.value = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    
    public PreferenceStore(final String value) {
        this.value = value;
    }
}
