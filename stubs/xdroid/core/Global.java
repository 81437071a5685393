package xdroid.core;

import android.content.Context;

/**
 * Stand-in for xdroid's Global (not served by a registry): hands out the application context of
 * the running process.
 */
public final class Global {

    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
