/*
 * Wraps a lambda as a LiveData Observer whose equality and hash follow the wrapped function. Two
 * adapters around the same lambda therefore count as the same observer.
 */
package app.core

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter<T>(val variant: Int, block: (T) -> Unit) : Observer<T>, FunctionAdapter {
    private val functionDelegate: (T) -> Unit

    override fun getFunctionDelegate(): Function<*> = functionDelegate

    override fun onChanged(t: T) {
        functionDelegate.invoke(t)
    }

    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter with an equal delegate counts as equal,
        // whatever its class.
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = functionDelegate.hashCode()

    init {
        functionDelegate = block
    }
}
