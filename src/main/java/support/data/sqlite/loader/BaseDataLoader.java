/*
 * Base for stores that keep a Context; it prefers the application context and falls back to the
 * given one when getApplicationContext returns null.
 */
package support.data.sqlite.loader;

import android.content.Context;

/**
 * The base of the app's local SQLite stores of T rows; a store keeps the application context so
 * it can outlive the screen that made it.
 */
public abstract class BaseDataLoader<T> {
    protected final Context context;

    protected BaseDataLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
