/*
 * Supplier whose get builds an object from the stored RenderersFactory, choosing one of five
 * builder entry points by kind.
 */
package app.core;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;

public final class PlayerSupplier implements Supplier3 {
    public final int kind;
    public final RenderersFactory renderersFactory;

    public PlayerSupplier(RenderersFactory renderersFactory, int kind) {
        this.kind = kind;
        this.renderersFactory = renderersFactory;
    }

    @Override
    public final Object get() {
        // Kind 0 uses the preload manager builder; 1, 2 and 3 pick ExoPlayer.Builder methods, and
        // any other value, including negatives, falls to the last.
        switch(this.kind) {
            case 0: {
                return DefaultPreloadManager.Builder.e(this.renderersFactory);
            }
            case 1: {
                return ExoPlayer.Builder.a(this.renderersFactory);
            }
            case 2: {
                return ExoPlayer.Builder.f(this.renderersFactory);
            }
            case 3: {
                return ExoPlayer.Builder.q(this.renderersFactory);
            }
            default: {
                return ExoPlayer.Builder.n(this.renderersFactory);
            }
        }
    }
}
