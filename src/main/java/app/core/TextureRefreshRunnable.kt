package app.core

import android.view.TextureView

/**
 * Posted to a TextureView once the shared player renders into it: it lays the view out again so
 * the new video frames are sized to it (kind 0 in the feed, 1 in post detail).
 */
class TextureRefreshRunnable(val textureView: TextureView, val kind: Int) : Runnable {
    override fun run() {
        textureView.requestLayout()
        textureView.invalidate()
    }
}
