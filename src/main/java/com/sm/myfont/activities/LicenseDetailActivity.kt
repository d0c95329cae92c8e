/*
 * Shows license credits by loading HTML files bundled in the assets "license" folder into a
 * WebView. init sets the toolbar title and close button, adds side margins to the WebView and
 * colours the status bar, then calls loadUrl. loadUrl clears the cache, enables zoom and
 * wide-viewport overview mode, then passes every .html name in the folder to the WebView.
 */
package com.sm.myfont.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import base.BaseActivity
import callbacks.ActivityDelegate
import com.sm.myfont.R
import java.io.IOException

/**
 * LicenseDetailActivity class
 * <p>
 * This class is for the license credits
 */

class LicenseDetailActivity : BaseActivity() {

    override fun getActivityDelegate(): ActivityDelegate? {
        return null
    }

    override fun getLayoutId(): Int? {
        return R.layout.comman_activity_webview_all
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Initialization for the license detail
     *
     */
    private fun init() {
        setUpToolbar()
        val layoutParams = findViewById<WebView>(R.id.wvAll).layoutParams as ViewGroup.MarginLayoutParams
        // These values are pixels, so the gap is 20 px on each side whatever the screen density.
        layoutParams.setMargins(20, 0, 20, 0)
        findViewById<WebView>(R.id.wvAll).layoutParams = layoutParams
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
        loadUrl()
    }

    /**
     * Load url
     */
    private fun loadUrl() {
        val webView: WebView = findViewById(R.id.wvAll)
        webView.clearCache(true)
        webView.settings.setBuiltInZoomControls(true)
        webView.setInitialScale(2)
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        try {
            val htmlArray = assets.list("license")!!
            // Each matching name starts a new load, so when the folder holds several .html files,
            // later loads replace earlier ones.
            for (s in htmlArray) {
                if (!TextUtils.isEmpty(s)
                    && s.endsWith(".html")
                ) {
                    webView.loadUrl("file:///android_asset/license/$s")
                }
            }
        } catch (exception: IOException) {
            // A failed asset listing is only printed; the WebView is left without content.
            exception.printStackTrace()
        }
    }

    /**
     * Set up the tool bar
     *
     */
    private fun setUpToolbar() {
        findViewById<AppCompatTextView>(R.id.tvToolbarTitle).text =
            getString(R.string.license_credits)
        findViewById<AppCompatImageView>(R.id.ivEnd).visibility = VISIBLE
        findViewById<AppCompatImageView>(R.id.ivEnd).setOnClickListener {
            onBackPressed()
        }
    }
}
