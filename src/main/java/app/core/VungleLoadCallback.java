/*
 * Callback for a Vungle ad load, reporting either success or a non-null VungleError.
 */
package app.core;

import com.vungle.ads.VungleError;

import org.jetbrains.annotations.NotNull;

public interface VungleLoadCallback {
    void onError(@NotNull VungleError vungleError);

    void onSuccess();
}
