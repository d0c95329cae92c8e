// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK): no network; loadAd shows a
// plain grey "Ad" box of the set AdSize and reports onAdLoaded on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * This load never fails and never reads adUnitId. A null adSize throws NullPointerException
     * here, where the SDK throws IllegalStateException when size or unit ID is unset.
     */
    public void loadAd(AdRequest request) {
        float density = getResources().getDisplayMetrics().density;
        TextView box = new TextView(getContext());
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.rgb(0x42, 0x42, 0x42));
        box.setBackgroundColor(Color.rgb(0xBD, 0xBD, 0xBD));
        removeAllViews();
        addView(box, new LayoutParams(Math.round(adSize.getWidth() * density),
                Math.round(adSize.getHeight() * density), Gravity.CENTER));
        // The listener is read when the result is delivered, as callers may set it after loadAd.
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = getAdListener();
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }
}
