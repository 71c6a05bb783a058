/*
 * Keeps one Context for the whole process in a static field; it is null until setContext runs, and
 * each call replaces it.
 */
package config;

import android.content.Context;

public class AppConfig {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppConfig.context = context;
    }
}
