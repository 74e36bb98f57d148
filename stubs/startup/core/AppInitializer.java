// Small replacement for startup.core.AppInitializer, a library no registry serves.
package startup.core;

import android.content.Context;

/**
 * The editor calls init once from onCreate with the application context and uses nothing it
 * sets up, so there is nothing left to initialise.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void init(Context context) {
    }
}
