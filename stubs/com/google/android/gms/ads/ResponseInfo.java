/* Stand-in for Google Mobile Ads (play-services-ads, not served usably): called members only. Every load answers "no fill", nothing is shown. */
package com.google.android.gms.ads;

/** Details of a served ad; no ad is served, so none is ever created. */
public final class ResponseInfo {
    private ResponseInfo() {}

    public String getMediationAdapterClassName() { return null; }
}
