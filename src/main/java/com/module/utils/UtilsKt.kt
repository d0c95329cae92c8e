/*
 * Builds and shows two custom dialogs as Context extensions, each inflated from a layout resource
 * and not closed by outside touches. The ad-free dialog is resized to a fraction of the screen
 * width and passes its buy tap to the caller's listener before closing. The rate dialog zooms its
 * smile rating view in, and when that animation ends it steps the selected smiley from 0 to 4 in a
 * Handler loop, then reveals the rate row. Every exit from the rate dialog removes the pending
 * runnable from that Handler, so no queued step runs after dismissal.
 */
package com.module.utils

import android.animation.LayoutTransition
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.common.module.utils.SCREEN_WIDTH
import com.hsalf.smilerating.SmileRating
import com.module.R

fun Context.showDialogBuyAdFree(onClickListener: View.OnClickListener) {
    val myDialog = Dialog(this)
    myDialog.setContentView(R.layout.sm_dialog_buy_adfree)
    var lp = WindowManager.LayoutParams()
    val window = myDialog.window
    if (window != null) {
        // Starts from the window's current attributes so that only the size fields below change.
        lp.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Integer math gives 90% of SCREEN_WIDTH: for 1080 that is 1080 - 108 = 972 pixels, which
        // replaces the MATCH_PARENT width set just above.
        lp.width = SCREEN_WIDTH - (SCREEN_WIDTH / 10)
        window.attributes = lp
    }
    myDialog.setCanceledOnTouchOutside(false)
    val tvCancel = myDialog.findViewById<AppCompatTextView>(R.id.tvCancel)
    val tvBuy = myDialog.findViewById<AppCompatTextView>(R.id.tvBuy)
    tvBuy.setOnClickListener {
        onClickListener.onClick(it)
        myDialog.dismiss()
    }
    tvCancel.setOnClickListener { myDialog.dismiss() }
    myDialog.setCanceledOnTouchOutside(false)
    myDialog.show()
}

fun Context.showRateAppDialog(rateNowClickListener: View.OnClickListener) {
    val activityContext = this
    val dialog = Dialog(activityContext)
    dialog.setContentView(R.layout.sm_dialog_rate_app)
    dialog.setCanceledOnTouchOutside(false)
    val window = dialog.window
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    var cancelDialog: AppCompatImageView = dialog.findViewById(R.id.ivCancel)
    var laterDialog: AppCompatTextView = dialog.findViewById(R.id.tvLater)
    var rateAppDialog: AppCompatTextView = dialog.findViewById(R.id.tvRateApp)
    var llRateApp: LinearLayout = dialog.findViewById(R.id.llRateApp)
    val sRelativeLayout = dialog.findViewById<RelativeLayout>(R.id.rlMain)
    val layoutTransition = sRelativeLayout.layoutTransition
    // Lets rlMain animate its own bounds when a child changes size, such as llRateApp becoming
    // visible after the last smiley step.
    layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

    val anim = AnimationUtils.loadAnimation(activityContext, R.anim.list_item_zoom)
    var ratingView: SmileRating = dialog.findViewById(R.id.ratingView)
    ratingView.clearAnimation()
    ratingView.startAnimation(anim)
    // Bound to the calling thread's Looper, so each step runs on that thread and can touch the
    // dialog's views.
    val handler = Handler()
    // Steps the selection through each smiley, then reveals the rate button
    val runnable = object : Runnable {
        override fun run() {
            // Each tick moves the selection one smiley right and re-posts itself after 200 ms, so
            // starting from 0 the row shows after four ticks, about 800 ms. A selection outside
            // 0..4 matches no branch and ends the loop without showing the row.
            when (ratingView.getSelectedSmile()) {
                0 -> {
                    ratingView.setSelectedSmile(1)
                    handler.postDelayed(this, 200)
                }
                1 -> {
                    ratingView.setSelectedSmile(2)
                    handler.postDelayed(this, 200)
                }
                2 -> {
                    ratingView.setSelectedSmile(3)
                    handler.postDelayed(this, 200)
                }
                3 -> {
                    ratingView.setSelectedSmile(4)
                    handler.postDelayed(this, 200)
                }
                4 -> {
                    handler.removeCallbacks(this)
                    llRateApp.visibility = View.VISIBLE
                }
            }
        }
    }
    laterDialog.setOnClickListener {
        dialog.dismiss()
        handler.removeCallbacks(runnable)
    }
    rateAppDialog.setOnClickListener {
        rateNowClickListener.onClick(it)
        handler.removeCallbacks(runnable)
        dialog.dismiss()
    }

    anim.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(p0: Animation?) {
        }

        override fun onAnimationRepeat(p0: Animation?) {
        }

        // The step loop starts only once the zoom finishes, seeded at smiley 0 and first run after
        // 200 ms.
        override fun onAnimationEnd(p0: Animation?) {
            ratingView.setSelectedSmile(0)
            handler.postDelayed(runnable, 200)
        }
    })

    cancelDialog.setOnClickListener {
        dialog.dismiss()
        handler.removeCallbacks(runnable)
    }
    // Any selection, whichever smiley and whether reselected or not, counts as rate now and passes
    // ratingView to the caller as the clicked view.
    ratingView.setOnSmileySelectionListener { smiley, reselected ->
        rateNowClickListener.onClick(ratingView)
        handler.removeCallbacks(runnable)
        dialog.dismiss()
    }
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
}
