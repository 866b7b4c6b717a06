// Stand-in for the ad service: a size the ad view is given; no ads are served here.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
