/*
 * Callback contract for an ad's lifecycle: load success or failure, start, impression, click,
 * leaving the app, play failure and end. Each callback receives the ad concerned and, for
 * failures, the error.
 */
package app.core;

import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleError;

import org.jetbrains.annotations.NotNull;

public interface VungleAdListener {
    void onAdClicked(@NotNull BaseAd baseAd);

    void onAdEnd(@NotNull BaseAd baseAd);

    void onAdFailedToLoad(@NotNull BaseAd baseAd, @NotNull VungleError vungleError);

    void onAdFailedToPlay(@NotNull BaseAd baseAd, @NotNull VungleError vungleError);

    void onAdImpression(@NotNull BaseAd baseAd);

    void onAdLeftApplication(@NotNull BaseAd baseAd);

    void onAdLoaded(@NotNull BaseAd baseAd);

    void onAdStart(@NotNull BaseAd baseAd);
}
