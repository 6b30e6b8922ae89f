/* Stand-in for the myTarget SDK (not served): called members only. Every load answers "no ad" (no fill), nothing is shown. */
package com.my.target.ads;

/** A granted reward; no ad is shown, so none is granted. */
public final class Reward {
    private Reward() {}
}
