/*
 * A confirmation screen before leaving the app, using the layout that BaseActivity sets.
 */
package com.module.activities

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import base.BaseActivity
import com.sm.myfont.R

/**
 * Asks before leaving: yes closes every screen of the app, no returns to the previous one.
 */
class ExitActivity : BaseActivity() {

    override fun getLayoutId(): Int? = R.layout.activity_exit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finishAffinity closes this screen and every screen below it in the task that shares its
        // affinity.
        findViewById<AppCompatTextView>(R.id.tvExitYes).setOnClickListener { finishAffinity() }
        findViewById<AppCompatTextView>(R.id.tvExitNo).setOnClickListener { finish() }
    }
}
