/*
 * Guides the user to enable this app's keyboard. OK opens the system input-method settings for a
 * result. When that screen returns, the activity checks whether any enabled input method belongs
 * to this package and closes itself only if one does; otherwise it stays open, so the user can try
 * again or go back.
 */
package com.sm.myfont.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import base.BaseActivity
import callbacks.ActivityDelegate
import com.sm.myfont.R
import ids.ViewIds

class PermissionAllowActivity : BaseActivity(), ActivityDelegate, View.OnClickListener {

    override fun getActivityDelegate(): ActivityDelegate {
        return this
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_permision
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onComplete() {

    }

    private fun init() {
        setUpClickListeners()
    }

    private fun setUpClickListeners() {
        findViewById<AppCompatTextView>(ViewIds.tvOk).setOnClickListener(this)
        findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener(this)
    }



    /**
     * Checks whether this app's input method is enabled
     */
    private fun isImeEnabled(): Boolean {
        val imeManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Starts false, so an empty list or no match returns false. The first enabled input method
        // whose package name equals this app's package ends the search.
        var isEnabled = false
        val enabledImes = imeManager.enabledInputMethodList
        if (enabledImes.isNotEmpty()) {
            for (info in enabledImes) {
                if (info.packageName == packageName) {
                    isEnabled = true
                    break
                }
            }
        }
        return isEnabled
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvOk -> {
                // Request code 101 is the one that onActivityResult checks before testing
                // isImeEnabled.
                startActivityForResult(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 101)
            }
            R.id.ivBack -> {
                onBackPressed()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cleared on every returning result, whatever the request code or outcome.
        BaseActivity.pendingState = false
        if (requestCode == 101 && isImeEnabled()) {
            //enabled done then finish activity
            finish()
        }
    }
}
