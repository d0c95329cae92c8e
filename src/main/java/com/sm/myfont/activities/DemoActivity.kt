/*
 * Shows a promotional screen filled from a locally read JSON file, which Gson parses into
 * AdDataResponse; its changeStatus part supplies the logo, description, heading and button text.
 * init runs from onCreate and must assign adDataResponse before the click listeners are attached,
 * because onClick reads the store URL from it. The navigate button opens that URL in whatever app
 * handles ACTION_VIEW. Skip starts MainActivity with a comeFromDemo flag and closes this screen.
 */
package com.sm.myfont.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import base.BaseActivity
import com.bumptech.glide.Glide
import com.common.module.model.AdDataResponse
import com.google.gson.Gson
import com.sm.myfont.R
import callbacks.ActivityDelegate
import app.ads.readDataFile

class DemoActivity : BaseActivity(), View.OnClickListener {
    private lateinit var adDataResponse: AdDataResponse
    override fun getLayoutId(): Int? {
        return R.layout.activity_demo
    }

    override fun onBackPressed() {
        // Back closes this activity together with those beneath it in the same affinity, instead
        // of returning to a previous screen.
        finishAffinity()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvNavigate -> openUrl(adDataResponse.changeStatus?.playStoreUrl)
            R.id.tvSkip -> navigateToMain()
        }
    }

    private fun openUrl(url: String?) {
        // A missing URL makes the tap do nothing.
        if (url != null) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse(url))
            startActivity(intent)
        }
    }

    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("comeFromDemo", true)
        startActivity(intent)
        // Finishing keeps the demo screen off the back stack behind MainActivity.
        finish()
    }

    private fun setClickListeners() {
        val tvNavigate = findViewById<AppCompatTextView>(R.id.tvNavigate)
        tvNavigate?.setOnClickListener(this)
        val tvSkip = findViewById<AppCompatTextView>(R.id.tvSkip)
        tvSkip?.setOnClickListener(this)
    }

    private fun init() {
        val jsonString: String? = readDataFile()
        val gson = Gson()
        adDataResponse = gson.fromJson(jsonString, AdDataResponse::class.java)

        val changeStatus = adDataResponse?.changeStatus
        // A logo load failure is only printed, so the texts and listeners below are still set up.
        try {
            Glide.with(this).load(changeStatus?.appLogo)
                .into(findViewById<AppCompatImageView>(R.id.ivAppLogo))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var tvDescription = findViewById<AppCompatTextView>(R.id.tvDescription)
        tvDescription?.setText(changeStatus?.description)
        // The button text may hold two labels separated by "##"
        if ((changeStatus?.buttonText
                ?.split("##".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.size ?: 0) == 2
        ) {
            // For "Try it##Open" the pieces are "Try it" and "Open": the first becomes the heading
            // and the second the button text. Trailing empty pieces are dropped, so "A##B##" also
            // splits into two.
            var buttonText = changeStatus?.buttonText
                ?.split("##".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
            var tvHeading = findViewById<AppCompatTextView>(R.id.tvHeading)
            tvHeading?.setText(buttonText?.get(0))
            var tvNavigate = findViewById<AppCompatTextView>(R.id.tvNavigate)
            tvNavigate?.setText(buttonText?.get(1))
        } else {
            var tvNavigate = findViewById<AppCompatTextView>(R.id.tvNavigate)
            tvNavigate?.setText(changeStatus?.buttonText)
        }
        setClickListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun getActivityDelegate(): ActivityDelegate? {
        return null
    }
}
