/*
 * Stand-in for DragonRenderer, the renderer its template fragment creates, which is nowhere in the source
 * tree: a plain renderer that clears the frame and draws nothing else. It holds only the members
 * its callers use.
 */
package app.core

import android.content.Context

class DragonRenderer(val context: Context) : app.core.StandInRenderer() {
    @Volatile var triggered = false
    @Volatile var progress = 0f
    @Volatile var mode = 0

    /** Names the animation to play; the stand-in has none. */
    fun playAnimation(name: String) {}
}
