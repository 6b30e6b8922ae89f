package app.core

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver : Observer<Any?>, FunctionAdapter {

    /**
     * Records which constructor was used. onChanged ignores it.
     */
    val kind: Int
    val function: Function1<Any?, Any?>

    constructor(function: ValueCallback) {
        kind = 0
        this.function = function
    }

    constructor(function: ObserverFunction) {
        kind = 4
        this.function = function
    }

    /**
     * The unused marker argument only selects a different kind for the same function type.
     */
    constructor(function: ObserverFunction, marker: Byte) {
        kind = 5
        this.function = function
    }

    constructor(function: ObserverFunction, marker: Char) {
        kind = 6
        this.function = function
    }

    constructor(function: ObserverFunction, marker: Int) {
        kind = 10
        this.function = function
    }

    constructor(function: ChangeCallback) {
        kind = 1
        this.function = function
    }

    constructor(function: UpdateCallback) {
        kind = 2
        this.function = function
    }

    constructor(function: StateCallback) {
        kind = 3
        this.function = function
    }

    constructor(function: ResultCallback) {
        kind = 7
        this.function = function
    }

    constructor(function: EventCallback) {
        kind = 8
        this.function = function
    }

    constructor(function: DataCallback) {
        kind = 9
        this.function = function
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override val functionDelegate: Function<*>
        get() = function

    /**
     * Equality and hash depend only on the wrapped function. Two wrappers of one function are
     * equal, so removeObserver with a fresh wrapper finds the registered one.
     */
    override fun equals(other: Any?) =
            other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode() = functionDelegate.hashCode()
}
