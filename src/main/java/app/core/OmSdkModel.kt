/*
 * Its defaults leave both flags off, with minVisibleDips 1, an interval of 100 and a
 * traversalLimit of 25.
 */
package app.core

data class OmSdkModel(
    val isEnabled: Boolean = false,
    val verificationEnabled: Boolean = false,
    val minVisibleDips: Int = 1,
    val minVisibleDurationMs: Int = 0,
    val visibilityCheckIntervalMs: Long = 100L,
    val traversalLimit: Int = 25,
    val verificationList: List<Any?>? = null
)
