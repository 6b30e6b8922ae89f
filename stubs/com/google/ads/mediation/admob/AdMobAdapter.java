/* Stand-in for Google Mobile Ads (play-services-ads, not served usably): called members only. The AdMob adapter class names the network extras of a request. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {}
}
