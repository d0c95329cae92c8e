/*
 * Runs a splash screen that waits for an interstitial ad or a countdown, then checks permissions
 * and routes to the next screen. onCreate records the install source, may start billing and calls
 * init. init loads the ad and starts a timer. The timer finishing, the ad loading, or an ad
 * failure plus three seconds each call proceedAfterPermissions, which either navigates or requests
 * permissions, with results returning through onRequestPermissionsResult or onActivityResult. The
 * navigationStarted and permissionRequested flags stop navigation and the request from repeating,
 * and splashDone decides whether leaving the screen ends the process.
 */
package com.sm.myfont.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Process
import androidx.appcompat.widget.AppCompatTextView
import base.BaseActivity
import com.common.module.storage.AppPref
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.sm.myfont.R
import callbacks.ActivityDelegate
import kotlin.system.exitProcess
import app.ads.getAdsEnabled
import app.ads.AppUtils
import app.ads.PermissionHelper

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity(), ActivityDelegate {

    /**
     * Fires proceedAfterPermissions when it finishes, unless an ad callback has already cancelled
     * it through cancelTimer.
     */
    private var timer: CountDownTimer? = null
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set on the first navigation, so a late timer, ad callback or permission result cannot open a
     * second screen.
     */
    private var navigationStarted = false
    private var adDelayMillis = 0
    /**
     * Stays false until the user is routed onward or sent to app settings, and while false, onStop
     * and onBackPressed end the whole process.
     */
    private var splashDone = false
    /**
     * Keeps a second caller, such as the timer arriving after the ad callback, from requesting
     * permissions again.
     */
    private var permissionRequested = false

    /**
     * Sends the task back, finishes, kills this process by its own pid, then calls exitProcess(0).
     */
    private fun exitApp() {
        moveTaskToBack(true)
        finish()
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    private fun proceedAfterPermissions() {
        if (permissionRequested) {
            return
        }

        if (permissions.isNotEmpty()) {
            if (PermissionHelper.hasPermissions(this, *permissions)) {
                navigateToNextScreen()
            } else {
                // Set before the request so any later caller returns at the guard above.
                permissionRequested = true
                PermissionHelper.resetPermissionState()
                requestAppPermissions()
            }
        } else {
            navigateToNextScreen()
        }
    }

    private fun loadInterstitialAd() {
        if (!getAdsEnabled()) {
            return
        }
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            "YOUR_INTERSTITIAL_AD_UNIT_ID",
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    cancelTimer()
                    proceedAfterPermissions()
                }

                // Stops the configured countdown and waits a fixed 3000 ms instead, so a 15000 ms
                // delay ends three seconds after the failure.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    interstitialAd = null
                    cancelTimer()
                    Handler(Looper.getMainLooper()).postDelayed({
                        cancelTimer()
                        proceedAfterPermissions()
                    }, 3000)
                }
            },
        )
    }

    private fun navigateToNextScreen() {
        if (navigationStarted) {
            return
        }
        navigationStarted = true
        // Only the offline case with a stored isStatusChanged of true goes to DemoActivity, and
        // every other case goes to MainActivity.
        val isOnline = AppUtils.isOnline(this)
        val isStatusChanged = !isOnline && AppPref.instance.getValue("isStatusChanged", false)!!
        if (isStatusChanged) {
            startActivity(Intent(this@SplashActivity, DemoActivity::class.java))
            finish()
        } else {
            openActivity(Intent(this@SplashActivity, MainActivity::class.java))
        }
        // The ad shows only for Play Store installs and only if one loaded, since interstitialAd
        // stays null otherwise.
        val isFromPlayStore = AppPref.instance.getValue("IS_FROM_PLAY_STORE", false)!!
        if(isFromPlayStore){
            interstitialAd?.show(this)

        }
        splashDone = true
        finish()

    }

    /**
     * The delay is 15000 ms only when the user is not premium, is online and installed from the
     * Play Store. Every other combination gives 3000 ms, so premium users and offline users wait
     * 3000 ms.
     */
    private fun configureAdDelay() {
        val isPremium = AppPref.instance.getValue("REMOVE_ADS_KEY", false)!!
        adDelayMillis = if (isPremium) 3000 else 15000
        if (!AppUtils.isOnline(this)) {
            adDelayMillis = 3000
        }
        val isPlayStore = AppPref.instance.getValue("IS_FROM_PLAY_STORE", false)!!
        if(!isPlayStore){
            adDelayMillis = 3000
        }
    }

    private fun continueToNextScreen() {
        navigateToNextScreen()
    }

    private fun init() {
        progress.setVisible(false)
        showVersion()
        // Loading starts before the timer exists, and its callbacks cancel whatever timer is
        // stored when they run.
        loadInterstitialAd()
        configureAdDelay()
        val delayMillis = adDelayMillis.toLong()
        // Ticks every second, but only onFinish does anything.
        timer = object : CountDownTimer(delayMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                proceedAfterPermissions()
            }
        }.start()
    }

    @SuppressLint("SetTextI18n")
    private fun showVersion() {
        val versionTxt = findViewById<AppCompatTextView>(R.id.tvCode)
        versionTxt.text=getString(R.string.version)+"1.0.4"
    }

    private fun showPermissionRationale(
        requestCode: Int,
        title: String,
        message: String,
    ) {
        PermissionHelper.resetPermissionState()
        PermissionHelper.showRationaleDialog(
            this,
            title,
            message,
            {
                // When shouldShowRationale reports false, the positive button opens app settings
                // with the same request code so the return lands in onActivityResult. splashDone
                // is set so that onStop does not kill the process while settings is open.
                if (!PermissionHelper.shouldShowRationale(this, permissions)) {
                    AppUtils.openAppSettings(this, requestCode)
                    splashDone = true
                } else {
                    PermissionHelper.requestPermissions(
                        this,
                        permissions,
                        requestCode,
                    )
                }
            },
            { continueToNextScreen() },
        )
    }

    override fun getLayoutId() = R.layout.activity_splash

    override fun getActivityDelegate(): ActivityDelegate = this

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        progress.setVisible(false)
        // On return from settings, it navigates if the permissions are now held, otherwise it
        // shows the rationale again.
        when (requestCode) {
            permissionRequestCode -> {
                if (PermissionHelper.hasPermissions(this, *permissions)) {
                    continueToNextScreen()
                } else {
                    val title = getString(R.string.contact_permission_msg)
                    val message = getString(R.string.allow_read_phone_state_permission_text_2)
                    showPermissionRationale(requestCode, title, message)
                }
            }
        }
    }

    override fun onBackPressed() {
        if (!splashDone) {
            exitApp()
        }
        super.onBackPressed()
    }

    override fun onComplete() {
        init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Billing starts only when ads were removed or a purchase is still pending.
        val purchase = AppPref.instance.getValue("REMOVE_ADS_KEY", false)
        if(purchase != true) {
            val isPending = AppPref.instance.getValue("IS_PURCHASE_PENDING", false)
            if(isPending == true){
                initBilling()
            }
        }else{
            initBilling()
        }
        val isPlayStore = AppUtils.isFromPlayStore(this)
        // Saved here because configureAdDelay and navigateToNextScreen read this key later.
        AppPref.instance.setValue("IS_FROM_PLAY_STORE",isPlayStore)
        if (!AppUtils.isOnline(this)) {
            init()
        } else {
            // Online with ads disabled and no purchase, init is not called here, and the flow
            // waits for onComplete.
            if (getAdsEnabled() || AppPref.instance.getValue("REMOVE_ADS_KEY", false) == true) {
                init()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            permissionRequestCode -> {
                val permitted: MutableList<String?> = ArrayList()
                for (index in grantResults.indices) {
                    if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        permitted.add(permissions[index])
                    }
                }
                // Every result must be granted to navigate. An empty result array matches the
                // sizes but neither navigates nor shows the rationale.
                if (permitted.size == grantResults.size) {
                    if (grantResults.isNotEmpty()) {
                        continueToNextScreen()
                    }
                } else {
                    val title = getString(R.string.contact_permission_msg)
                    val message = getString(R.string.allow_read_phone_state_permission_text_2)
                    showPermissionRationale(requestCode, title, message)
                }
            }
        }
    }

    /**
     * Leaving the splash before it is done, for example by switching apps, ends the process.
     */
    override fun onStop() {
        if (!splashDone) {
            exitApp()
        }
        super.onStop()
    }

}
