/*
 * Holds one process-wide ad flag, false until setAdShowing changes it, and the fixed name
 * "ad_data.json" for the stored ad data.
 */
package app.ads

/**
 * Whether a full-screen ad is on screen (BaseApplication then does not count the app's stop as a
 * trip to the background), and the name of the stored ad data file.
 */
object AdEventTracker {

    private var adShowing = false

    fun isAdShowing(): Boolean = adShowing

    fun setAdShowing(showing: Boolean) {
        adShowing = showing
    }

    fun getFileName(): String = "ad_data.json"
}
