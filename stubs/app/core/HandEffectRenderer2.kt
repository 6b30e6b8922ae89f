/*
 * Stand-in for HandEffectRenderer2, the renderer its template fragment creates, which is nowhere in the source
 * tree: a plain renderer that clears the frame and draws nothing else. It holds only the members
 * its callers use.
 */
package app.core

import android.content.Context

class HandEffectRenderer2(val context: Context) : app.core.StandInRenderer() {}
