/*
 * Shows a web page inside the app: BaseActivity sets the layout, then the toolbar gets its title
 * and a back action, and the WebView loads the url extra.
 */
package com.common.module.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import base.BaseActivity
import com.sm.myfont.R

/**
 * Shows the page of the "url" extra in a WebView.
 */
class PrivacyPolicyActivity : BaseActivity() {

    override fun getLayoutId(): Int? = R.layout.comman_activity_webview_all

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AppCompatTextView>(R.id.tvToolbarTitle).text =
            getString(R.string.common_privacy_policy)
        findViewById<AppCompatImageView>(R.id.ivEnd).apply {
            // Made visible here and wired to onBackPressed, which closes the screen.
            visibility = View.VISIBLE
            setOnClickListener { onBackPressed() }
        }
        val webView = findViewById<WebView>(R.id.wvAll)
        // Links open in this WebView rather than in a browser.
        webView.webViewClient = WebViewClient()
        // Without a url extra nothing is loaded and the WebView stays empty.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }
}
