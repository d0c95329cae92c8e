/*
 * Writes each message to Android's debug-level log under the caller's tag.
 */
package logging

import android.util.Log

object Logger {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
