/*
 * Wraps runtime permission checks, requests and the rationale dialog around one shared flag.
 * requestPermissions sets the flag, and BaseActivity.onRequestPermissionsResult clears it through
 * resetPermissionState, so one request must finish before the next is sent.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.sm.myfont.R

object PermissionHelper {

    /**
     * Set while a request is out, so a second call does not ask again; cleared by
     * resetPermissionState (BaseActivity also clears it when the result arrives).
     */
    private var requestInProgress = false

    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        // A call made while a request is out returns without asking, and its requestCode never
        // gets a result.
        if (requestInProgress) {
            return
        }
        requestInProgress = true
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /**
     * True when at least one of the permissions wants an explanation; an empty array gives false.
     */
    fun shouldShowRationale(activity: Activity, permissions: Array<String>): Boolean =
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    /**
     * Explains why the permissions are needed. It cannot be dismissed without a choice, so one of
     * onAllow and onDeny always runs.
     */
    fun showRationaleDialog(
        activity: Activity,
        title: String,
        message: String,
        onAllow: () -> Unit,
        onDeny: () -> Unit,
    ) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.common_allow) { _, _ -> onAllow() }
            .setNegativeButton(R.string.common_deny) { _, _ -> onDeny() }
            .show()
    }

    fun resetPermissionState() {
        requestInProgress = false
    }
}
