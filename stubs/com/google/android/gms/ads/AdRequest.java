/*
 * Stand-in for the ad SDK (see README): an ad service is not rebuilt here. The banner is a plain
 * view that takes the request and shows no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
