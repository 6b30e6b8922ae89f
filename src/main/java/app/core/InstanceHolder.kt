/*
 * Exposes a static, Java-callable accessor that returns SharedService.getInstance().
 */
package app.core

abstract class InstanceHolder {
    companion object {
        @JvmStatic
        fun instance(): SharedService {
            return SharedService.getInstance()
        }
    }
}
