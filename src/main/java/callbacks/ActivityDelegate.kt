/*
 * Not called when BaseActivity skips the fetch, offline or premium.
 */
package callbacks

/**
 * A screen's answer to BaseActivity: called once the ad config has been fetched (or has failed).
 */
interface ActivityDelegate {
    fun onComplete()
}
