/*
 * Lets an Application start WorkManager directly through androidx.startup, for cases where the
 * manifest provider has not started it.
 */
package core

import android.app.Application
import androidx.startup.AppInitializer
import androidx.work.WorkManagerInitializer

object CoreInitializer {

    /**
     * Starts WorkManager (MainActivity enqueues the reminder work). androidx.startup keeps one
     * instance, so this is a no-op when the manifest's InitializationProvider has started it.
     */
    fun init(app: Application) {
        AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer::class.java)
    }
}
