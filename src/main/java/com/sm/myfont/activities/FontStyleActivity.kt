/*
 * Shows a text field whose content is rendered in many styles by a StyleAdapter list, and lets the
 * user copy, share or enlarge any styled result. init sets up the toolbar, ads, back button, text
 * watcher and list, in that order. Each change in the field hands the new text and styleItems to
 * the adapter. Row taps come back through onStyleClick with a click type that picks copy, share or
 * a dialog, and each of those first checks that the field holds non-blank text. A back press
 * closes a showing soft keyboard first, and only leaves the screen, after an interstitial, when no
 * keyboard is up.
 */
package com.sm.myfont.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import font.ui.adapter.StyleAdapter
import base.BaseActivity
import callbacks.ActivityDelegate
import com.common.module.utils.SCREEN_WIDTH
import com.common.module.view.CustomRecyclerView
import com.sm.myfont.R
import style.KeyItem
import style.KeyItemsProvider
import ids.ViewIds
import app.ads.loadBanner
import app.ads.loadInterstitial
import app.ads.showInterstitial
import utils.getSelectedPosition

class FontStyleActivity : BaseActivity(), ActivityDelegate, View.OnClickListener,
        StyleAdapter.StyleClickListener {

    /**
     * Created in setUpRecyclerView and null before that, so every use goes through a safe call.
     */
    private var adapter: StyleAdapter? = null
    /**
     * Fetched once when the activity is constructed; the same list is given to the adapter and
     * passed again on every text change.
     */
    private var styleItems: List<KeyItem> = KeyItemsProvider.getStyles()

    override fun getActivityDelegate(): ActivityDelegate {
        return this
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_font_style
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Makes the same banner and interstitial calls that setUpAds already makes during init.
     */
    override fun onComplete() {
        this@FontStyleActivity.loadBanner(findViewById<RelativeLayout>(ViewIds.rlAds))
        this@FontStyleActivity.loadInterstitial()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivEnd -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Hidden API: height of the soft keyboard, if it is showing. Where the platform blocks the
        // lookup, the keyboard is taken as hidden.
        val keyboardHeight: Int = try {
            val method = InputMethodManager::class.java.getMethod("getInputMethodWindowVisibleHeight")
            method.invoke(imm) as Int
        } catch (e: ReflectiveOperationException) {
            0
        }
        // A visible keyboard takes the back press: it is hidden and the activity stays. Only when
        // the height is 0, which includes the case where reflection failed, is the interstitial
        // shown and the screen closed.
        if (keyboardHeight > 0) {
            imm.hideSoftInputFromWindow(this.currentFocus!!.windowToken, 0)
        } else {
            this@FontStyleActivity.showInterstitial()
            super.onBackPressed()
        }
    }

    /**
     * Initialize the screen
     */
    private fun init() {
        // The text watcher is registered before setUpRecyclerView creates the adapter, which is
        // why its callback null-checks adapter.
        setUpToolbar()
        setUpAds()
        setUpBackButton()
        setUpTextWatcher()
        setUpRecyclerView()
    }

    private fun setUpAds() {
        this@FontStyleActivity.loadBanner(findViewById<RelativeLayout>(ViewIds.rlAds))
        this@FontStyleActivity.loadInterstitial()
    }

    private fun setUpBackButton() {
        findViewById<AppCompatImageView>(ViewIds.ivToolbarBack)?.setOnClickListener(this)
    }

    /**
     * Setup adapter for the style list
     */
    private fun setUpRecyclerView() {
        adapter = StyleAdapter(
            this@FontStyleActivity,
            styleItems,
            this,
            findViewById(ViewIds.etText)
        )
        findViewById<CustomRecyclerView>(ViewIds.rvStyles).setAdapter(adapter)
        // Restores the highlighted row from the stored index that getSelectedPosition returns.
        adapter?.setSelectedPosition(getSelectedPosition())
    }

    /**
     * Setup text change listener
     */
    private fun setUpTextWatcher() {
        findViewById<AppCompatEditText>(ViewIds.etText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit, so typing "ab" makes two updateStyles calls, first with "a"
                // and then with "ab".
                adapter?.updateStyles(
                    styleItems,
                    s.toString()
                )
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * copy to clipboard
     */
    private fun copyToClipboard(savedText: String) {
        val clipboard =
            getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        // Replaces whatever the clipboard held with the styled text, then confirms with a toast.
        clipboard.text = savedText
        showToast(
            "Copy data successfully..",
            true
        )
    }

    /**
     * share  data
     */
    private fun shareText(savedText: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, savedText)
        sendIntent.type = "text/plain"
        // Wrapping the intent in a chooser makes the user pick a target app each time rather than
        // going straight to a default.
        startActivity(Intent.createChooser(sendIntent, "Share"))
    }


    /**
     * The action icon gets an image but is then hidden, so only the back arrow and the title are
     * visible.
     */
    private fun setUpToolbar() {
        findViewById<AppCompatImageView>(ViewIds.ivToolbarBack).visibility = VISIBLE
        findViewById<AppCompatImageView>(ViewIds.ivToolbarBack).setImageResource(R.drawable.ic_back)
        findViewById<AppCompatImageView>(ViewIds.ivToolbarAction).setImageResource(R.drawable.ic_add)
        findViewById<AppCompatImageView>(ViewIds.ivToolbarAction).visibility = GONE
        findViewById<AppCompatTextView>(ViewIds.tvToolbarTitle).text = getString(R.string.style)
    }

    /**
     * clickType 0 copies, 1 shares and 2 opens the text dialog; any other value does nothing.
     */
    override fun onStyleClick(itemText: String, clickType: Int) {
        when (clickType) {
            0 -> {
                //Copy text
                if (itemText.isNotEmpty() && findViewById<AppCompatEditText>(ViewIds.etText).text.toString()
                        .trim().isNotEmpty()
                ) {
                    // Reached only when both the styled string and the trimmed input are
                    // non-empty. Input of only spaces, such as "   ", trims to "" and shows the
                    // please-write toast instead.
                    copyToClipboard(itemText)
                } else {
                    showToast(
                        getString(R.string.please_write_some_text),
                        true,
                        Gravity.NO_GRAVITY
                    )
                }
            }
            1 -> {
                //share
                if (itemText.isNotEmpty() && findViewById<AppCompatEditText>(ViewIds.etText).text.toString()
                        .trim().isNotEmpty()
                ) {
                    shareText(itemText)
                } else {
                    showToast(
                        getString(R.string.please_write_some_text),
                        true,
                        Gravity.NO_GRAVITY
                    )
                }
            }
            // Uses the same guard as the copy and share branches before opening the dialog.
            2 -> {
                //open text dialog
                if (itemText.isNotEmpty() && findViewById<AppCompatEditText>(ViewIds.etText).text.toString()
                        .trim().isNotEmpty()
                ) {
                    showTextDialog(itemText)
                } else {
                    showToast(
                        getString(R.string.please_write_some_text),
                        true,
                        Gravity.NO_GRAVITY
                    )
                }
            }
        }
    }

    /**
     * Dialog with copy and share options
     */
    private fun showTextDialog(selectedData: String) {
        // The dialog shows the styled text with copy, share and close controls. Copy and share act
        // on the string captured here, not on the field's current content.
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_item_stylist_text)
        val layoutParams = WindowManager.LayoutParams()
        val window: Window? = dialog.window
        if (window != null) {
            layoutParams.copyFrom(window.attributes)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Overrides the MATCH_PARENT width set above with 90% of SCREEN_WIDTH in integer math:
            // a width of 1080 gives 1080 - 108 = 972 px.
            layoutParams.width = SCREEN_WIDTH - SCREEN_WIDTH / 10
            window.attributes = layoutParams
        }
        val llCopyView = dialog.findViewById<LinearLayout>(R.id.llCopyView)
        val llShareView = dialog.findViewById<LinearLayout>(R.id.llShareView)
        val ivClose = dialog.findViewById<ImageView>(R.id.ivClose)
        val tvData = dialog.findViewById<TextView>(R.id.tvSelecteddData)
        // Lets long styled text scroll inside the TextView instead of growing the dialog.
        tvData.movementMethod = ScrollingMovementMethod()
        tvData.text = selectedData
        llCopyView.setOnClickListener {
            copyFromDialog(selectedData)
        }
        llShareView.setOnClickListener {
            shareFromDialog(selectedData)
        }
        ivClose.setOnClickListener {
            dismissDialog(dialog)
        }
        // Touching outside does not close it. Only ivClose dismisses it; copy and share leave it
        // open.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun dismissDialog(dialog: Dialog) {
        dialog.cancel()
    }

    private fun shareFromDialog(tvData: String) {
        shareText(tvData)
    }

    private fun copyFromDialog(tvData: String) {
        copyToClipboard(tvData)
    }
}
