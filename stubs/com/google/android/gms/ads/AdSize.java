// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK): a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The given width; the height is 15% of it, kept between 50 and 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Context is ignored here; the SDK sizes adaptive banners from the device screen.
        return new AdSize(width, Math.max(50, Math.min(90, (int) (width * 0.15f))));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
