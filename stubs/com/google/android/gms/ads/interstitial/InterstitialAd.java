// Stand-in for com.google.android.gms.ads.interstitial.InterstitialAd (Google Mobile Ads SDK): no network;
// load reports a placeholder ad on the main thread, show puts up a full-screen "Ad" dialog with a Close
// control and reports shown, then dismissed (Close, back, or the activity's window going away).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean dismissed;

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        // Always succeeds after one main-loop turn, ignoring context, unit ID and request, so
        // onAdFailedToLoad is never called. The SDK loads over the network and can fail.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd() {
        }));
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * The SDK shows the ad in its own activity; here a Dialog on the caller's activity stands in,
     * and its window drives the shown and dismissed events.
     */
    public void show(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setTextSize(64);
        ad.setTextColor(Color.WHITE);
        root.addView(ad, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setTextSize(18);
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.LTGRAY);
        close.setPadding(32, 16, 32, 16);
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.setOnShowListener(d -> {
            FullScreenContentCallback cb = getFullScreenContentCallback();
            if (cb != null) {
                cb.onAdShowedFullScreenContent();
            }
        });
        dialog.setOnDismissListener(d -> reportDismissed());
        // A caller that finishes its activity right after show() takes the dialog's window with it.
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                reportDismissed();
            }
        });
        dialog.show();
    }

    private void reportDismissed() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        FullScreenContentCallback cb = getFullScreenContentCallback();
        if (cb != null) {
            cb.onAdDismissedFullScreenContent();
        }
    }
}
