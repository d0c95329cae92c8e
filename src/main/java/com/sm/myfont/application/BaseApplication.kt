/*
 * Application entry point that stores itself in a static instance, runs the app's initializers in
 * order on create, and then registers with the process lifecycle to track whether any activity is
 * visible. The foreground flag lives in the companion and only onStateChanged changes it. On
 * ON_STOP it also calls BaseActivity.setFromBackground(true), unless an ad is being shown.
 */
package com.sm.myfont.application

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.ads.AdEventTracker
import app.ads.AppUtils
import base.BaseActivity
import com.common.module.storage.AppPref
import com.common.module.utils.setBaseWindowDimensions
import core.CoreApplication
import core.CoreInitializer
import style.KeyItemsProvider
import java.util.Date
import java.util.Random

class BaseApplication: CoreApplication ()  , LifecycleEventObserver {


    /**
     * Returns seconds since the epoch reduced modulo Int.MAX_VALUE; if that throws, it returns a
     * random value from 10 to 9008.
     */
    fun createTimestampId(): Int {
        return try {
            val uniqueId: Long = Date().time / 1000
            (uniqueId % Int.MAX_VALUE).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            Random().nextInt(9000 - 1) + 10
        }
    }
    companion object {
        lateinit var instance: BaseApplication

        private var foreground = true
        val isAppForeground : Boolean
            get() = foreground
    }
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event) {
            Lifecycle.Event.ON_START -> foreground = true
            Lifecycle.Event.ON_STOP -> {
                foreground = false
                if(!AdEventTracker.isAdShowing()){
                    BaseActivity.setFromBackground(true)
                }

            }
            else -> {}
        }

    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before the initializers run, because reading the lateinit instance earlier
        // would throw.
        instance = this

        CoreInitializer.init(this)

        AppPref.initialize(this)
        AppUtils.initialize(this)

        setBaseWindowDimensions(this)

        KeyItemsProvider.init(applicationContext)

        ProcessLifecycleOwner
            .get()
            .lifecycle
            .addObserver(this)
    }
}
