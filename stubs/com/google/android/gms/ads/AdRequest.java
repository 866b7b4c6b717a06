// Stand-in for the ad service: a request that the ad view is asked to load; no ads are served here.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
