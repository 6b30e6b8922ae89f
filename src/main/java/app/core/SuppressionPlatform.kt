/*
 * Adds a suppressed exception to a cause. Below SDK 19, where Throwable.addSuppressed is
 * unavailable, it uses ThrowableSuppressor's implementation; otherwise it calls
 * Throwable.addSuppressed.
 */
package app.core

open class SuppressionPlatform : ThrowableSuppressor {
    constructor() : super(0)

    constructor(ignored: Int) : super(0)

    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val version = SdkVersion.value
        // An unknown (null) version takes the Throwable.addSuppressed path.
        if (version != null && version < 19) {
            super.addSuppressed(cause, exception)
        } else cause.addSuppressed(exception)
    }
}
