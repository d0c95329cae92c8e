/*
 * Shows Google Mobile Ads banners and interstitials, or an in-house promo banner, depending on
 * flags read from AppPref's shared preferences and a file-level adsEnabled switch. The banner
 * loaders pick one of three outcomes: the promo banner when isStatusChanged is set; a Google
 * AdView when IS_FROM_PLAY_STORE is true, REMOVE_ADS_KEY is false and ads are enabled; or a hidden
 * container. Interstitials share one cached ad. loadInterstitial fills the cache and attaches
 * full-screen callbacks, and showInterstitial displays the cached ad. Once it is shown, the
 * callback clears the cache and starts loading the next ad. setAdsEnabled(true) must be called
 * before any Google ad will load.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.common.module.model.AdDataResponse
import com.common.module.storage.AppPref
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.gson.Gson
import com.sm.myfont.R

/**
 * Single interstitial shared by the loader, the show call and the full-screen callback; null means
 * none is ready or the last load failed.
 */
private var interstitialAd: InterstitialAd? = null

/**
 * Off by default, so no Google ad loads until setAdsEnabled(true); the promo banner path does not
 * check it.
 */
private var adsEnabled: Boolean = false
fun getAdsEnabled(): Boolean {
    return adsEnabled
}

fun setAdsEnabled(enabled: Boolean) {
    adsEnabled = enabled
}

fun setInterstitialAd(ad: InterstitialAd?) {
    interstitialAd = ad
}

/**
 * isStatusChanged is checked first and wins over everything else; when it is false and
 * IS_FROM_PLAY_STORE is also false, the container is left exactly as it was.
 */
fun Context.loadBanner(c: ViewGroup?) {
    if (AppPref.instance.sharedPreferences.getBoolean("isStatusChanged", false) == true) {
        // The app's own promo banner replaces the ad
        val view = LayoutInflater.from(this)
            .inflate(R.layout.layout_demo_banner, c, false)
        c?.removeAllViews()
        c?.addView(view)
        setDataToDemoBanner(view)
        c?.visibility = View.VISIBLE
    } else {
        if (AppPref.instance.sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false) == true) {
            if (AppPref.instance.sharedPreferences.getBoolean(
                    "REMOVE_ADS_KEY",
                    false
                ) == false && adsEnabled
            ) {
                // The child-count check makes repeat calls do nothing once an AdView is in place,
                // so each container is filled at most once per successful load.
                if (c != null && c.childCount== 0) {

                    val adView = AdView(this)
                    adView.setAdSize(getAdaptiveBannerSize(this))

                    adView.adUnitId = "YOUR_BANNER_AD_UNIT_ID"
                    c.removeAllViews()
                    c.addView(adView)
                    c.visibility = View.VISIBLE
                    val adRequest: AdRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                    adView.adListener = object : AdListener() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            // Removing the failed AdView drops childCount back to zero, so a later
                            // loadBanner call builds and requests a fresh ad.
                            c.removeAllViews()
                        }

                        override fun onAdLoaded() {
                            // The flags are read again at load time, so a removal purchase or
                            // disable made while the request was pending hides the container
                            // instead of showing the ad.
                            if (AppPref.instance.sharedPreferences.getBoolean(
                                    "REMOVE_ADS_KEY",
                                    false
                                ) == false && getAdsEnabled()
                            ) {
                                c.visibility = View.VISIBLE
                                super.onAdLoaded()
                            } else {
                                c.visibility = View.GONE
                            }
                        }
                    }
                }
            } else {
                // Only visibility changes here; any views already in the container stay attached.
                c?.visibility = View.GONE
            }
        }
    }
}


/**
 * Uses the same decision order as loadBanner but a fixed medium-rectangle size; container
 * visibility is changed only in onAdLoaded or in the disabled branch.
 */
fun Context.loadMediumBanner(c: RelativeLayout?) {
    if (AppPref.instance.sharedPreferences.getBoolean("isStatusChanged", false) == true) {
        val view = LayoutInflater.from(this)
            .inflate(R.layout.layout_demo_banner, c, false)
        c?.removeAllViews()
        c?.addView(view)
        setDataToDemoBanner(view)
        c?.visibility = View.VISIBLE
    } else {
        if (AppPref.instance.sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false) == true) {
            if (AppPref.instance.sharedPreferences.getBoolean("REMOVE_ADS_KEY", false) == false && adsEnabled) {
                if (c != null && c.childCount == 0) {

                    val adView = AdView(this)
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE)

                    adView.adUnitId = "YOUR_MEDIUM_BANNER_AD_UNIT_ID"
                    c.removeAllViews()
                    c.addView(adView)
                    val adRequest: AdRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                    adView.adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            if (AppPref.instance.sharedPreferences.getBoolean(
                                    "REMOVE_ADS_KEY",
                                    false
                                ) == false && getAdsEnabled()
                            ) {
                                c.visibility = View.VISIBLE
                                super.onAdLoaded()
                            } else {
                                c.visibility = View.GONE
                            }
                        }
                    }
                }
            } else {
                c?.visibility = View.GONE
            }
        }
    }
}

/**
 * Converts the screen width from pixels to dp for the adaptive size, e.g. 1080 px at density 2.75
 * gives 392.7, truncated to 392 dp.
 */
private fun getAdaptiveBannerSize(context: Context): AdSize {
    val display = context.resources.displayMetrics
    val adWidthPixels = display.widthPixels
    val density = display.density
    val adWidth = (adWidthPixels / density).toInt()
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
        context,
        adWidth
    )
}

fun Context.loadInterstitial() {
    if (AppPref.instance.sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false) == true) {
        if (AppPref.instance.sharedPreferences.getBoolean(
                "REMOVE_ADS_KEY",
                false
            ) == false && adsEnabled
        ) {
            // A cached ad ends the call, so a loaded but unshown interstitial is never replaced.
            if (interstitialAd != null) {
                return
            } else {
                val adRequestInter = AdRequest.Builder().build()

                InterstitialAd.load(
                    this,
                    "YOUR_INTERSTITIAL_AD_UNIT_ID",
                    adRequestInter,
                    object : InterstitialAdLoadCallback() {

                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            setInterstitialAd(interstitialAd)
                            // setFullScreenCallback works on the file-level field, so it has to
                            // run after setInterstitialAd has stored the new ad.
                            this@loadInterstitial.setFullScreenCallback()
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            setInterstitialAd(null)
                        }
                    })

            }

        }
    }
}

/**
 * Shows only an ad that is already cached; when none is ready, nothing happens and no load is
 * started.
 */
fun Activity.showInterstitial() {
    if (AppPref.instance.sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false) == true) {
        if (AppPref.instance.sharedPreferences.getBoolean(
                "REMOVE_ADS_KEY",
                false
            ) == false && adsEnabled
        ) {
            interstitialAd?.show(this)
        }
    }
}

fun Context.setFullScreenCallback() {
    interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            AdEventTracker.setAdShowing(false)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            AdEventTracker.setAdShowing(false)
        }

        // Clearing the cache before calling loadInterstitial is what lets its null check pass, so
        // the next ad is preloaded while this one is on screen.
        override fun onAdShowedFullScreenContent() {
            AdEventTracker.setAdShowing(true)
            setInterstitialAd(null)
            this@setFullScreenCallback.loadInterstitial()
        }

    }
}


/**
 * Fills the promo layout from readDataFile's text parsed by Gson into AdDataResponse; a null
 * changeStatus leaves the logo unloaded and sets the description and button texts to null.
 */
private fun Context.setDataToDemoBanner(view: View) {
    val rlMain = view.findViewById<RelativeLayout>(R.id.rlMain)
    val ivLogo = view.findViewById<ImageView>(R.id.ivLogo)
    val tvDescription = view.findViewById<AppCompatTextView>(R.id.tvDescription)
    val tvName = view.findViewById<AppCompatTextView>(R.id.tvName)
    val tvNavigate = view.findViewById<AppCompatTextView>(R.id.tvNavigate)

    val data = readDataFile()
    val adDataResponse = Gson().fromJson(data, AdDataResponse::class.java)
    val mChangeStatus = adDataResponse.changeStatus

    try {
        Glide.with(this).load(mChangeStatus?.appLogo).into(ivLogo)

    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
    tvDescription.text = mChangeStatus?.description


    val btnText = mChangeStatus?.buttonText;

    // Button text may hold "name##action"
    val arr = mChangeStatus?.buttonText?.split("##")?.dropLastWhile { it.isEmpty() }
        ?.toTypedArray();

    if (arr?.size == 2) {
        tvName.text = arr[0];
        tvNavigate.text = arr[1]
    } else {
        tvNavigate.text = btnText;
    }

    // A tap anywhere on the banner opens playStoreUrl; nothing happens when changeStatus or the
    // URL is null.
    rlMain.setOnClickListener(View.OnClickListener { _ ->
        val changeStatus = adDataResponse.changeStatus
        if (changeStatus != null) {
            val playStoreUrl = changeStatus.playStoreUrl
            if (playStoreUrl != null) {
                openUrl(this, playStoreUrl)
            }
        }
    })

}

/**
 * An empty URL is skipped, and any exception from parsing or startActivity, such as no app
 * handling ACTION_VIEW, is caught and dropped without a message.
 */
private fun openUrl(context: Context, appUrl: String) {
    try {
        if (!TextUtils.isEmpty(appUrl)) {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(appUrl)
            context.startActivity(i)
        }
    } catch (e: java.lang.Exception) {
    }
}
