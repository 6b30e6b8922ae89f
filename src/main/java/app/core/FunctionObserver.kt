package app.core

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver : Observer<Any?>, FunctionAdapter {

    /**
     * Records which constructor was used. onChanged ignores it.
     */
    val kind: Int
    val function: Function1<Any?, Any?>

    /**
     * Any one-argument function: an observer callback of the screens (a function reference or a
     * callback object). The merged callback classes the other constructors named are nowhere.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(function: (Nothing) -> Any?) {
        kind = 0
        this.function = function as Function1<Any?, Any?>
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality and hash depend only on the wrapped function. Two wrappers of one function are
     * equal, so removeObserver with a fresh wrapper finds the registered one.
     */
    override fun equals(other: Any?) =
            other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode() = getFunctionDelegate().hashCode()
}
