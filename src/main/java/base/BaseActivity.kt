/*
 * Runs the lifecycle shared by every screen and keeps app-wide flags in its companion. onCreate
 * sets the layout and, for screens with a delegate, starts the ad config request; the answer is
 * stored on the main thread, then passed to OnAdLoaded and the delegate. onResume shows an
 * interstitial after a return from the background, using returnedFromBackground from
 * BaseApplication together with pendingState, which startActivityForResult sets so the app's own
 * screen trips don't count. Billing builds one BillingClient lazily and records the ad-free
 * purchase in AppPref, where fetchAdConfig reads it to skip ads.
 */
package base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.ads.AppUtils
import app.ads.PermissionHelper
import app.ads.setAdsEnabled
import app.ads.showInterstitial
import app.ads.writeDataFile
import callbacks.ActivityDelegate
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetailsParams
import com.common.module.model.AdDataResponse
import com.common.module.storage.AppPref
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.gson.Gson
import com.sm.myfont.R
import com.sm.myfont.datalayers.retrofit.ApiInterface
import com.sm.myfont.datalayers.serverad.OnAdLoaded
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Every screen's base: sets the content view, fetches the ad config for screens with a delegate,
 * and holds the shared helpers (progress, toasts, permissions, billing, consent).
 */
abstract class BaseActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "BaseActivity"

        /**
         * Set by BaseApplication when the whole app stopped for anything but a full-screen ad.
         */
        private var returnedFromBackground = false

        /**
         * Set when a screen is started for a result; the screens that get the result clear it.
         */
        var pendingState = false

        /**
         * The flag lives in the companion, so the value BaseApplication sets is seen by whichever
         * screen resumes next.
         */
        fun setFromBackground(fromBackground: Boolean) {
            returnedFromBackground = fromBackground
        }

        fun setLaunchedForResult(launched: Boolean) {
            pendingState = launched
        }
    }

    /**
     * The runtime permissions SplashActivity asks for: none.
     */
    open val permissions: Array<String> = arrayOf()

    /**
     * Passed with permissions to PermissionHelper, so the answer comes back to
     * onRequestPermissionsResult with 1001.
     */
    val permissionRequestCode = 1001

    /**
     * Built with the activity; its bar is added to the layout only the first time it is shown.
     */
    val progress = Progress()

    private var billingClient: BillingClient? = null

    open fun getLayoutId(): Int? = null

    /**
     * A screen that returns a delegate gets the ad config fetched and onComplete called after it.
     */
    open fun getActivityDelegate(): ActivityDelegate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set here, so subclasses can look up views as soon as super.onCreate
        // returns.
        getLayoutId()?.let { setContentView(it) }
        // The delegate is asked for during this super.onCreate, so it must be available before the
        // subclass's own onCreate body runs.
        if (getActivityDelegate() != null) {
            fetchAdConfig()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only after a real trip to the background, not on the way back from the app's own result.
        if (returnedFromBackground && !pendingState) {
            showInterstitial()
        }
        // Cleared whether or not an ad showed, so only the first screen resumed after a return
        // checks it, and later resumes stay quiet until BaseApplication sets it again;
        // pendingState is not cleared here.
        returnedFromBackground = false
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // Set before the other screen opens, so when this one resumes after the result, onResume
        // skips the interstitial until a screen clears pendingState.
        pendingState = true
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result coming back ends a trip the app made itself, not one to the background (the
        // result arrives before onResume, and the screens clear pendingState when it does).
        returnedFromBackground = false
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Cleared before super so that a subclass reacting to the result can ask again; otherwise
        // requestAppPermissions would return without asking.
        PermissionHelper.resetPermissionState()
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Online and not premium: fetches the ad config. Offline or premium, nothing is fetched and no
     * callback follows.
     */
    private fun fetchAdConfig() {
        val pref = AppPref.getInstance()
        if (!AppUtils.isOnline(this) || pref.getValue("REMOVE_ADS_KEY", false) == true) {
            return
        }
        // Stored preference values win over the string resources, which serve as defaults;
        // Retrofit rejects a base URL that does not end in a slash.
        val baseUrl = pref.getValue("ADS_BASE_URL", getString(R.string.ads_base_url))
        val appKey = pref.getValue("ADS_APP_KEY", getString(R.string.ads_app_key))
        val api = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiInterface::class.java)
        // Answers are posted to the main looper, so onAdConfig always runs on the main thread,
        // whatever thread the callback uses.
        val mainHandler = Handler(Looper.getMainLooper())
        api.getServerAdsUsingAppKey(appKey).enqueue(object : Callback<AdDataResponse> {
            override fun onResponse(call: Call<AdDataResponse>, response: Response<AdDataResponse>) {
                // An unsuccessful HTTP status is handled like a network failure: both reach
                // onAdConfig as null. For example, a 500 answer gives a null body, so
                // setAdsEnabled gets false.
                val body = if (response.isSuccessful) response.body() else null
                mainHandler.post { onAdConfig(body) }
            }

            override fun onFailure(call: Call<AdDataResponse>, t: Throwable) {
                Logger.log(TAG, "ad config failed: " + t.message)
                mainHandler.post { onAdConfig(null) }
            }
        })
    }

    /**
     * On the main thread: a config (null on failure) stored, ads switched, then the screen told.
     */
    private fun onAdConfig(body: AdDataResponse?) {
        // The screen may have closed while the request was out; in that case nothing is stored and
        // neither callback runs.
        if (isFinishing || isDestroyed) {
            return
        }
        if (body != null) {
            writeDataFile(this, Gson().toJson(body))
            AppPref.getInstance().setValue("isStatusChanged", body.changeStatus != null)
            setAdsEnabled(true)
        } else {
            setAdsEnabled(false)
        }
        (this as? OnAdLoaded)?.adLoad(body != null)
        getActivityDelegate()?.onComplete()
    }

    fun requestAppPermissions() {
        // Uses the screen's permissions and permissionRequestCode; while an earlier request is
        // still out, PermissionHelper drops this call.
        PermissionHelper.requestPermissions(this, permissions, permissionRequestCode)
    }

    /**
     * isShort picks the toast length; gravity, when not 0, places it (0 keeps the default place).
     */
    fun showToast(message: String, isShort: Boolean, gravity: Int = Gravity.NO_GRAVITY) {
        val toast = Toast.makeText(
            this,
            message,
            if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG,
        )
        if (gravity != Gravity.NO_GRAVITY) {
            toast.setGravity(gravity, 0, 0)
        }
        toast.show()
    }

    /**
     * While disabled, the window takes no touches.
     */
    fun disableScreenClick(disable: Boolean) {
        if (disable) {
            // setFlags with the same flag as its mask sets only FLAG_NOT_TOUCHABLE; touches stay
            // blocked until this is called with false.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            )
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    open fun openActivity(intent: Intent, finishCurrent: Boolean = false) {
        startActivity(intent)
        // Finishing after startActivity leaves the new screen in place of this one, so Back does
        // not return here.
        if (finishCurrent) {
            finish()
        }
    }

    /**
     * Connects to Play Billing and records the ad-free purchase the store holds.
     */
    fun initBilling() {
        connectBilling(null)
    }

    /**
     * Launches the purchase flow of the ad-free product, connecting first when needed.
     */
    fun buyAdFree() {
        connectBilling { launchAdFreePurchase() }
    }

    private fun connectBilling(onReady: (() -> Unit)?) {
        // The client is built once; its listener gets the outcome of every purchase flow launched
        // through it and records the OK results.
        val client = billingClient ?: BillingClient.newBuilder(this)
            .setListener { result, purchases ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    recordPurchases(purchases)
                }
            }
            .enablePendingPurchases()
            .build()
            .also { billingClient = it }
        // Already connected: the action runs at once, with no new connection and no purchase
        // query.
        if (client.isReady) {
            onReady?.invoke()
            return
        }
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The purchase query runs asynchronously and onReady does not wait for it, so
                    // a purchase flow can launch before the stored state is refreshed.
                    client.queryPurchasesAsync(BillingClient.SkuType.INAPP) { queryResult, purchases ->
                        if (queryResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            recordPurchases(purchases)
                        }
                    }
                    onReady?.invoke()
                } else {
                    Logger.log(TAG, "billing setup: " + result.responseCode)
                    // A failed connection shows a toast only when a purchase was asked for; a
                    // failure in initBilling is silent.
                    if (onReady != null) {
                        showBillingUnavailable()
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                // The client is no longer ready: the next initBilling or buyAdFree connects again.
                Logger.log(TAG, "billing disconnected")
            }
        })
    }

    /**
     * An owned ad-free product removes the ads (and is acknowledged); otherwise a pending one is
     * recorded as pending.
     */
    private fun recordPurchases(purchases: List<Purchase>) {
        val productId = getString(R.string.ads_free_product_id)
        // Only purchases that contain the ad-free product id count, and a purchased one outranks
        // pending ones. Example: a single PENDING purchase sets IS_PURCHASE_PENDING to true and
        // leaves REMOVE_ADS_KEY as it was; an empty list sets IS_PURCHASE_PENDING to false.
        val adFree = purchases.filter { it.skus.contains(productId) }
        val owned = adFree.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        val pref = AppPref.getInstance()
        if (owned != null) {
            // REMOVE_ADS_KEY is only ever set to true here; the acknowledge result below is only
            // passed to Logger.log.
            pref.setValue("REMOVE_ADS_KEY", true)
            pref.setValue("IS_PURCHASE_PENDING", false)
            if (!owned.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(owned.purchaseToken)
                    .build()
                billingClient?.acknowledgePurchase(params) { result ->
                    Logger.log(TAG, "acknowledge: " + result.responseCode)
                }
            }
        } else {
            pref.setValue(
                "IS_PURCHASE_PENDING",
                adFree.any { it.purchaseState == Purchase.PurchaseState.PENDING },
            )
        }
    }

    private fun launchAdFreePurchase() {
        // Looks up the single ad-free product so the flow can launch with its details; the outcome
        // returns through the listener set in connectBilling.
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(getString(R.string.ads_free_product_id)))
            .setType(BillingClient.SkuType.INAPP)
            .build()
        billingClient?.querySkuDetailsAsync(params) { result, details ->
            val skuDetails = details?.firstOrNull()
            // Moved to the UI thread to launch the flow or show the toast; a failed lookup or an
            // empty details list shows the unavailable toast.
            runOnUiThread {
                if (result.responseCode == BillingClient.BillingResponseCode.OK && skuDetails != null) {
                    billingClient?.launchBillingFlow(
                        this,
                        BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build(),
                    )
                } else {
                    showBillingUnavailable()
                }
            }
        }
    }

    private fun showBillingUnavailable() {
        runOnUiThread { showToast(getString(R.string.billing_unavailable), true) }
    }

    /**
     * Asks the consent service whether consent is required, records it as "EEA_USER", and shows
     * the form when it is required.
     */
    fun showUserConsent(activity: Activity) {
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            {
                // Any status other than REQUIRED stores false; a failed update leaves EEA_USER as
                // it was.
                val required =
                    consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED
                AppPref.getInstance().setValue("EEA_USER", required)
                if (required && consentInformation.isConsentFormAvailable) {
                    loadAndShowConsentForm(activity)
                }
            },
            { error -> Logger.log(TAG, "consent update failed: " + error.message) },
        )
    }

    /**
     * Shows the consent form again (the drawer's consent item).
     */
    fun launchConsentForm() {
        loadAndShowConsentForm(this)
    }

    /**
     * The dismissal callback gets a null error on a normal close, which logs the message without a
     * suffix.
     */
    private fun loadAndShowConsentForm(activity: Activity) {
        UserMessagingPlatform.loadConsentForm(
            activity,
            { form ->
                form.show(activity) { error ->
                    Logger.log(TAG, "consent form dismissed" + (error?.let { ": " + it.message } ?: ""))
                }
            },
            { error -> Logger.log(TAG, "consent form failed: " + error.message) },
        )
    }

    /**
     * A loading indicator: an indeterminate ProgressBar laid over the content, centred.
     */
    inner class Progress {
        private var bar: ProgressBar? = null

        fun setVisible(visible: Boolean) {
            // The bar is created only on the first request to show it; hiding it before that does
            // nothing.
            if (bar == null) {
                if (!visible) {
                    return
                }
                val newBar = ProgressBar(this@BaseActivity).apply { isIndeterminate = true }
                // Added last to the content FrameLayout, so it draws centred over the screen's own
                // views; later calls only toggle its visibility.
                findViewById<FrameLayout>(android.R.id.content).addView(
                    newBar,
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER,
                    ),
                )
                bar = newBar
            }
            bar?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
