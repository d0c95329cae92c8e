/*
 * Shows three dialogs from any Context: a notice that an ad-free purchase is pending, a prompt to
 * update the app, and a notice that there is no internet connection. Each function builds a Dialog
 * on its own layout, resizes its window when one exists, attaches click handlers and then shows
 * it. The handlers close the dialog, and the update handler first calls AppUtils.updateApp. The
 * dialogs differ in how a user may close them.
 */
package app.ads

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.common.module.utils.SCREEN_WIDTH
import com.sm.myfont.R

fun Context.showBuyAdFreePendingDialog() {
    val buyDialog = Dialog(this)
    buyDialog.setContentView(R.layout.dialog_buy_adfree_pending)
    val layoutParams = WindowManager.LayoutParams()

    val window = buyDialog.window
    if (window != null) {
        // Starts from the window's current attributes, so only the size fields set below change
        // when they are written back.
        layoutParams.copyFrom(window.attributes)
        // A transparent window background leaves visible only what the layout itself draws.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        /**
         * The dialog is the screen width less a tenth of it.
         */
        layoutParams.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = layoutParams
    }

    // The back key and outside touches cannot close this dialog, so a click on tvBuy is the only
    // way to close it.
    buyDialog.setCancelable(false)

    val buyOnPlayStore = buyDialog.findViewById<AppCompatTextView>(R.id.tvBuy)
    buyOnPlayStore.setOnClickListener { v: View? -> dismissBuyDialog(buyDialog, v) }

    buyDialog.show()

}

private fun dismissBuyDialog(buyDialog: Dialog, view: View?) {
    buyDialog.dismiss()
}

fun Context.showAppUpdateCheckDialog() {
    val appDialog = Dialog(this)
    appDialog.setContentView(R.layout.dialog_app_update_check)
    val layoutParams = WindowManager.LayoutParams()
    val window = appDialog.window
    if (window != null) {
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        // With integer division, a SCREEN_WIDTH of 1085 gives 1085 - 108 = 977 pixels.
        layoutParams.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = layoutParams
    }
    // Both ids must exist in the layout. If either is missing, findViewById returns null and the
    // listener call below throws.
    val tvUpdate = appDialog.findViewById<TextView>(R.id.tvUpdateNow)
    val ivClose = appDialog.findViewById<AppCompatImageView>(R.id.ivClose)
    tvUpdate.setOnClickListener { view: View? -> onUpdateNowClicked(this, appDialog, view) }
    ivClose.setOnClickListener { view: View? -> cancelUpdateDialog(appDialog, view) }
    // Only outside touches are blocked here; unlike the purchase dialog, the back key can still
    // cancel this one.
    appDialog.setCanceledOnTouchOutside(false)
    appDialog.show()
}

private fun onUpdateNowClicked(context: Context, appDialog: Dialog, view: View?) {
    AppUtils.updateApp(context)
    appDialog.cancel()
}

private fun cancelUpdateDialog(appDialog: Dialog, view: View?) {
    appDialog.cancel()
}

fun Context.showInternetConnectionDialog() {
    val internetDialog = Dialog(this)
    internetDialog.setContentView(R.layout.dialog_internet_connection)
    val layoutParams = WindowManager.LayoutParams()
    val window = internetDialog.window
    if (window != null) {
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
        window.attributes = layoutParams
    }

    val ivClose = internetDialog.findViewById<AppCompatImageView>(R.id.ivClose)
    ivClose.setOnClickListener { view: View? -> dismissInternetDialog(internetDialog, view) }

    internetDialog.show()

}

private fun dismissInternetDialog(internetDialog: Dialog, view: View?) {
    internetDialog.dismiss()
}
