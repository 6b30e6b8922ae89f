/*
 * Stand-in for HeartLightRenderer, the renderer its template fragment creates, which is nowhere in the source
 * tree: a plain renderer that clears the frame and draws nothing else. It holds only the members
 * its callers use.
 */
package app.core

import android.content.Context
import android.graphics.Typeface
class HeartLightRenderer(val context: Context) : app.core.StandInRenderer() {
    var typeface: Typeface? = null
        private set

    fun setTypeface(typeface: Typeface?) {
        this.typeface = typeface
    }
}
