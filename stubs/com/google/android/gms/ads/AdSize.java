// Stand-in for Google Mobile Ads (not served): the ad sizes the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Carries no width or height, unlike the library.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
