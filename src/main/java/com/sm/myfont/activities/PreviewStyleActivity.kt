/*
 * Shows one piece of styled text handed over by the launching intent and lets the user go back,
 * copy it or share it. onCreate runs init, which sets up the toolbar, reads the text into
 * styleText and then attaches the click listeners, so taps act on the loaded text. The activity is
 * its own click listener and its own activity delegate.
 */
package com.sm.myfont.activities

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.sm.myfont.R
import base.BaseActivity
import callbacks.ActivityDelegate

class PreviewStyleActivity : BaseActivity(), ActivityDelegate, View.OnClickListener {
    private var styleText = ""
    private fun loadStyleText() {
        // The launcher must put a String under "styleText"; a missing extra makes this non-null
        // cast throw and the screen fails to open.
        styleText = intent.extras?.getSerializable("styleText") as String
        findViewById<AppCompatTextView>(R.id.tvStyleText).setText(styleText)
    }

    private fun setClickListeners() {
        findViewById<AppCompatImageView>(R.id.ivStart).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivEnd).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llCopyView).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llShareView).setOnClickListener(this)
    }

    private fun copyText(text: String) {
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Puts the text on the system clipboard as plain text, replacing whatever was copied
        // before.
        cm.setText(text)
        showToast("Copy data successfully..", true)
    }

    private fun shareText(text: String) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, text)
            type = "text/plain"
        }

        // The chooser lets the user pick a receiving app each time instead of going straight to a
        // default one.
        val shareIntent = Intent.createChooser(sendIntent, "Share")
        startActivity(shareIntent)
    }

    private fun init() {
        setUpToolbar()
        loadStyleText()
        setClickListeners()
    }

    override fun getActivityDelegate(): ActivityDelegate {
        return this
    }

    private fun setUpToolbar() {
        findViewById<AppCompatImageView>(R.id.ivStart).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivStart).setImageResource(R.drawable.ic_back)
        findViewById<AppCompatImageView>(R.id.ivEnd).setImageResource(R.drawable.ic_add)
        findViewById<AppCompatImageView>(R.id.ivEnd).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tvToolbarTitle).setText(getString(R.string.preview))
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_preview_style
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the tap is ignored.
        when (v?.id) {
            R.id.ivStart -> {
                // ivStart shows the back arrow set in setUpToolbar.
                onBackPressed()
            }

            R.id.llCopyView -> {
                copyText(styleText)
            }

            R.id.llShareView -> {
                shareText(styleText)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Required by ActivityDelegate; this screen does nothing on completion.
     */
    override fun onComplete() {}
}
