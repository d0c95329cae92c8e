/*
 * The activity is the app's home screen. It wires up the toolbar icons, three tiles that open
 * other screens, and a navigation drawer, and it shows or hides ad-related entries based on
 * boolean flags stored in AppPref. onCreate calls init. On first run, init marks the first-run
 * flag and opens the info screen; on later runs it asks for notification permission. After that it
 * sets up the drawer, click listeners and toolbar, enqueues a delayed notification job, starts the
 * consent flow and checks for a pending purchase. Banner loading and the hiding of ad items run
 * from both onResume and the onComplete callback. Items hidden in one place are not shown again
 * elsewhere, because the code only ever calls setVisible(false).
 */
package com.sm.myfont.activities

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import base.BaseActivity
import callbacks.ActivityDelegate
import com.common.module.activity.PrivacyPolicyActivity
import com.common.module.storage.AppPref
import com.google.android.material.navigation.NavigationView
import com.module.activities.ExitActivity
import com.module.utils.showDialogBuyAdFree
import com.module.utils.showRateAppDialog
import com.sm.myfont.R
import com.sm.myfont.datalayers.serverad.OnAdLoaded
import com.sm.myfont.notification.workmanager.NotificationWorkStart
import app.ads.getAdsEnabled
import app.ads.loadBanner
import app.ads.loadMediumBanner
import app.ads.AppUtils
import app.ads.showInternetConnectionDialog
import app.ads.showAppUpdateCheckDialog
import app.ads.showBuyAdFreePendingDialog
import app.ads.GroupSettings
import app.ads.PermissionHelper
import ids.ViewIds
import java.util.concurrent.TimeUnit

/**
 * The activity is its own click listener, drawer item listener, ad-load callback and
 * ActivityDelegate; getActivityDelegate returns this.
 */
class MainActivity : BaseActivity(), ActivityDelegate, OnAdLoaded, View.OnClickListener,
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set from whether the launch intent has the extra at all, not from its value. When true,
     * adLoad skips the redirect to DemoActivity.
     */
    private var comeFromDemo: Boolean = false
    private val notificationPermissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)


    private fun startMainFlow() {
        showConsentDialog()
    }

    /**
     * The ad container is cleared first, so calls from both onResume and onComplete do not stack
     * banners. Sizing waits for a global layout pass because view heights are still zero before
     * layout.
     */
    private fun setupBannerAd() {
        findViewById<RelativeLayout>(ViewIds.rlAds).removeAllViews()
        findViewById<RelativeLayout>(ViewIds.rlMain).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself at once, so each setupBannerAd call loads
                    // exactly one banner, however many layout passes follow.
                    findViewById<RelativeLayout>(ViewIds.rlMain).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                    val totalHeight = findViewById<RelativeLayout>(ViewIds.rlMain).height
                    val contentHeight = findViewById<LinearLayout>(ViewIds.llContent).height
                    val padding = resources.getDimensionPixelSize(R.dimen.normalPadding)
                    val toolBarHeight = findViewById<Toolbar>(ViewIds.toolbar).height
                    // Example: total 1600, content 1000, padding 32 and toolbar 150 give 418 px
                    // free. If the rectangle height resolves to 400 px, the medium banner is
                    // chosen. At exactly 418 px it falls back to the standard banner, because the
                    // comparison below is strict.
                    val remainingHeight = totalHeight - contentHeight - padding - toolBarHeight
                    // The rectangle banner is used only when the free space can hold it
                    val isRectangleAdPossible = remainingHeight > resources.getDimensionPixelSize(
                        R.dimen.rectangleBannerHeight
                    )

                    if (isRectangleAdPossible) {
                        this@MainActivity.loadMediumBanner(
                            findViewById(ViewIds.rlAds)
                        )
                    } else {
                        this@MainActivity.loadBanner(
                            findViewById(ViewIds.rlAds)
                        )
                    }
                }
            })
    }

    /**
     * setVisible returns the MenuItem, so this expression-bodied function returns it too; callers
     * ignore it. Hiding an item that is already hidden has no effect.
     */
    private fun hideUserConsentItem(view: NavigationView) =
        view.menu.findItem(R.id.navUserConsent).setVisible(false)

    private fun hideAdsFreeItem(view: NavigationView) =
        view.menu.findItem(R.id.navAdsFreeVersion).setVisible(false)


    private fun openCanvasList() {
        // Passes false and 0 under the GroupSettings keys; the receiving screen decides what these
        // values mean.
        openActivity(Intent(this, CanvasListActivity::class.java).apply {
            putExtra(GroupSettings.groupUpdateKey, false)
            putExtra(GroupSettings.groupIdKey, 0)
        })
    }

    private fun openFontList() {
        openActivity(Intent(this, FontListActivity::class.java))
    }

    private fun openLicenseDetail() {
        openActivity(Intent(this, LicenseDetailActivity::class.java))
    }

    private fun openPrivacyPolicy() {
        // Uses startActivity directly rather than openActivity. The page address reaches
        // PrivacyPolicyActivity through the "url" extra.
        startActivity(Intent(this, PrivacyPolicyActivity::class.java).apply {
            putExtra(
                "url",
                "http://consent.example:8081/consent/policy/AppInfo"
            )
        })
    }

    private fun init() {
        comeFromDemo = intent.hasExtra("comeFromDemo")

        // The default of true makes a missing key count as the first launch. The flag is written
        // false before the info screen opens, so every later launch takes the else branch.
        val isFirst = AppPref.getInstance().sharedPreferences.getBoolean("IS_FIRST_TIME", true)

        if (isFirst) {
            AppPref.getInstance().setValue("IS_FIRST_TIME", false)
            openActivity(Intent(this, InfoScreenActivity::class.java))
        } else {
            // On the first launch no permission request is made here; only the info screen opens.
            requestNotificationPermission()
        }

        setUpDrawer()
        setUpClickListeners()
        setUpToolbar()
        // A plain enqueue, not a unique one, so every time the activity is created another
        // one-time request is added.
        scheduleNotificationWork()
        startMainFlow()
        checkPendingPurchase()
    }

    private fun openFontStyle() {
        openActivity(Intent(this, FontStyleActivity::class.java))
    }

    private fun setUpClickListeners() {
        findViewById<AppCompatImageView>(ViewIds.ivEnd).setOnClickListener(this)
        findViewById<AppCompatImageView>(ViewIds.ivInApp).setOnClickListener(this)
        findViewById<ConstraintLayout>(ViewIds.clCreateFont).setOnClickListener(this)
        findViewById<ConstraintLayout>(ViewIds.clFont).setOnClickListener(this)
        findViewById<ConstraintLayout>(ViewIds.clStylistText).setOnClickListener(this)
        // Safe call: findViewById returns null when the layout has no view with this id, so a
        // missing rate icon is tolerated. The other lookups assume their views exist.
        findViewById<AppCompatImageView>(ViewIds.ivRateHome)?.setOnClickListener(this)
        // This view uses its own lambda instead of this, so onClick has no branch for ivInfo.
        findViewById<AppCompatImageView>(ViewIds.ivInfo).setOnClickListener {
            openActivity(Intent(this, InfoScreenActivity::class.java))
        }
    }


    private fun showUserConsentFromMenu() {
        // When online and ads are already removed, the consent item is hidden instead of the form
        // being launched; when offline, only the connection dialog appears.
        if (AppUtils.isOnline(this)) {
            val removeAds =
                AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)

            if (!removeAds) {
                launchConsentForm()
            } else {
                findViewById<NavigationView>(ViewIds.navView).menu.findItem(R.id.navUserConsent)
                    .setVisible(false)
            }

        } else {
            showInternetConnectionDialog()
        }
    }

    private fun showAdFreeDialog() {
        if (AppUtils.isOnline(this)) {
            showDialogBuyAdFree { buyAdFree() }
        } else {
            showInternetConnectionDialog()
        }
    }

    private fun onPrivacyPolicyClicked() {
        if (AppUtils.isOnline(this)) {
            openPrivacyPolicy()
        } else {
            showInternetConnectionDialog()
        }
    }

    private fun showRateAppDialog() {
        // The trailing lambda makes this call resolve to the imported showRateAppDialog extension,
        // not to this no-argument private method, so it does not recurse.
        showRateAppDialog { AppUtils.rateApp(this) }
    }

    /**
     * Same behaviour as showRateAppDialog; this is the path used by the drawer's rate item.
     */
    private fun showRateDialogFromDrawer() {
        showRateAppDialog { AppUtils.rateApp(this) }
    }

    private fun setUpToolbar() {
        findViewById<AppCompatImageView>(ViewIds.ivEnd).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(ViewIds.ivEnd).setImageResource(R.drawable.ic_navigation)
        findViewById<AppCompatImageView>(ViewIds.ivInApp).setImageResource(R.drawable.ic_ads_free)
        findViewById<AppCompatImageView>(ViewIds.ivInApp).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(ViewIds.tvToolbarTitle).text = getString(R.string.font_maker)
        findViewById<AppCompatImageView>(ViewIds.ivRateHome)?.visibility = View.VISIBLE
        findViewById<AppCompatImageView>(ViewIds.ivInfo).visibility = View.VISIBLE
    }

    private fun showConsentDialog() {
        showUserConsent(this)
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. On older versions nothing
        // is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val hasPermission = PermissionHelper.hasPermissions(this, *notificationPermissions)
            if (!hasPermission) {
                PermissionHelper.requestPermissions(
                    this,
                    notificationPermissions,
                    1234
                )
            }
        }
    }

    private fun setUpDrawer() {
        val toggle = ActionBarDrawerToggle(
            this,
            findViewById(ViewIds.drawerLayout),
            findViewById(ViewIds.toolbar),
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        findViewById<DrawerLayout>(ViewIds.drawerLayout).addDrawerListener(toggle)

        val navView: NavigationView = findViewById(ViewIds.navView)
        navView.setNavigationItemSelectedListener(this)
        // The three checks below combine: the consent item stays visible only for an EEA user from
        // the Play Store without ads removed, and the ad-free item only for a Play Store user
        // without ads removed. Missing keys default to false, so on a fresh install both items are
        // hidden.
        val isRemoveAds =
            AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)

        if (isRemoveAds) {
            hideAdsFreeItem(navView)
            hideUserConsentItem(navView)
        }

        if (!AppPref.getInstance().sharedPreferences.getBoolean("EEA_USER", false)) {
            hideUserConsentItem(navView)
        }

        if (!AppPref.getInstance().sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false)) {
            hideAdsFreeItem(navView)
            hideUserConsentItem(navView)
        }
    }

    /**
     * Only reads the flag and never clears it. It runs from init and again from onComplete.
     */
    private fun checkPendingPurchase() {
        val isPurchasePending =
            AppPref.getInstance().sharedPreferences.getBoolean("IS_PURCHASE_PENDING", false)
        if (isPurchasePending) {
            showBuyAdFreePendingDialog()
        }
    }

    private fun scheduleNotificationWork() {
        // The delay returned by AppUtils.getNotificationDelay is read as minutes.
        val request = OneTimeWorkRequest.Builder(NotificationWorkStart::class.java)
            .setInitialDelay(AppUtils.getNotificationDelay(), TimeUnit.MINUTES)
            .build()
        WorkManager.getInstance(applicationContext).enqueue(request)
    }


    override fun getLayoutId(): Int? {
        return R.layout.activity_main
    }

    override fun getActivityDelegate() = this

    /**
     * The loaded argument is ignored. The redirect to DemoActivity, followed by finish, depends
     * only on the stored isStatusChanged flag and on the launch not carrying comeFromDemo.
     */
    override fun adLoad(loaded: Boolean) {
        if (!comeFromDemo) {
            if (AppPref.getInstance().sharedPreferences.getBoolean("isStatusChanged", false)) {
                if (AppPref.getInstance().sharedPreferences.getBoolean("isStatusChanged", false)) {
                    startActivity(Intent(this, DemoActivity::class.java))
                    finish()
                }
            }
        }
    }

    /**
     * The first back press closes an open drawer. Otherwise ExitActivity opens instead of this
     * activity finishing directly.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            openActivity(Intent(this, ExitActivity::class.java))
        }
    }

    override fun onClick(view: View?) {
        // Matches against R.id constants while the listeners were attached through ViewIds
        // lookups, so the two must refer to the same ids for a branch to fire. A null view or an
        // unlisted id does nothing.
        when (view?.id) {
            R.id.ivInApp -> showAdFreeDialog()
            R.id.ivEnd -> findViewById<DrawerLayout>(ViewIds.drawerLayout).openDrawer(GravityCompat.START)
            R.id.ivRateHome -> showRateAppDialog()
            R.id.clCreateFont -> openCanvasList()
            R.id.clFont -> openFontList()
            R.id.clStylistText -> openFontStyle()
        }
    }

    /**
     * Applies the same ad visibility rules as onResume, except for the Play Store check, and then
     * shows the pending-purchase dialog again if that flag is still set.
     */
    override fun onComplete() {
        if (getAdsEnabled()) {
            setupBannerAd()
        } else {
            findViewById<RelativeLayout>(ViewIds.rlAds).visibility = View.GONE
            findViewById<NavigationView>(ViewIds.navView).let {
                hideUserConsentItem(it)
                hideAdsFreeItem(it)
            }
        }

        if (AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)) {
            findViewById<AppCompatImageView>(ViewIds.ivInApp).visibility = View.GONE
        }
        checkPendingPurchase()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.navAdsFreeVersion -> {
                showAdFreeDialog()
            }

            R.id.navCheckUpdate -> {
                showAppUpdateCheckDialog()
            }

            R.id.navRateApp -> {
                showRateDialogFromDrawer()
            }

            // Shares the app using the text of the share_app_message string resource.
            R.id.navShareApp -> AppUtils.shareApp(this, getString(R.string.share_app_message))

            R.id.navUserConsent -> {
                showUserConsentFromMenu()
            }

            R.id.navLicenceAndCredits -> {
                openLicenseDetail()
            }

            R.id.navPrivacyPolicy -> {
                onPrivacyPolicyClicked()
            }
        }

        // The drawer closes after any item is selected, including ids not listed above.
        findViewById<DrawerLayout>(ViewIds.drawerLayout).closeDrawer(GravityCompat.START)

        // Returning false tells NavigationView not to show the tapped item as selected.
        return false
    }

    override fun onResume() {
        // Ads are set up before super.onResume, and a fresh banner is loaded on every resume
        // because setupBannerAd empties the container first.
        if (getAdsEnabled()) {
            setupBannerAd()
        } else {
            findViewById<RelativeLayout>(ViewIds.rlAds).visibility = View.GONE
            findViewById<NavigationView>(ViewIds.navView).let {
                hideUserConsentItem(it)
                hideAdsFreeItem(it)
            }
        }

        val isRemoveAds =
            AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)
        if (isRemoveAds) {
            findViewById<AppCompatImageView>(ViewIds.ivInApp).visibility = View.GONE
        }

        val isFromPly =
            AppPref.getInstance().sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false)

        // A non-Play Store install hides the ad-free icon and both drawer items, whatever the
        // other flags say.
        if (!isFromPly) {
            findViewById<AppCompatImageView>(ViewIds.ivInApp).visibility = View.GONE
            findViewById<NavigationView>(ViewIds.navView).let {
                hideUserConsentItem(it)
                hideAdsFreeItem(it)
            }
        }
        super.onResume()
    }
}
