// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK): banner load events.
package com.google.android.gms.ads;

/**
 * Only load events exist here; the SDK's AdListener also has opened, closed, clicked and
 * impression callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
