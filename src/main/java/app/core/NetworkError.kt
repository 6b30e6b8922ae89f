/*
 * Carries a server code, its cause and an annotated reason.
 */
package app.core

class NetworkError(
    val serverCode: Int,
    val cause: Throwable,
    @ErrorReason val reason: Int,
) {
    companion object {
        const val DEFAULT_SERVER_CODE = -1
    }
}
