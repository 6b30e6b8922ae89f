/*
 * A coroutine exception handler whose context key comes from the caller; it only logs each
 * exception it receives under TAG and does not rethrow.
 */
package app.core

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class VisibilityExceptionHandler(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger2.log(TAG, "Visibility check ran into a problem: $exception")
    }
}
