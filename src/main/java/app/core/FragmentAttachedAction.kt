/*
 * Adapts a NavigateAfterAction into a (Context) -> Unit that calls it and ignores the context.
 */
package app.core

import android.content.Context
import com.example.baseproject.base.NavigateAfterAction

class FragmentAttachedAction(val callback: NavigateAfterAction, val variant: Int) : (Context) -> Unit {
    override fun invoke(context: Context) {
        callback.invoke()
    }
}
