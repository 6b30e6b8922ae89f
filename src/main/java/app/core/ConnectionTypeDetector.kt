/*
 * Classifies the current connection as CONNECTION_ERROR, CONNECTION_WIFI, CONNECTION_MOBILE or
 * CONNECTION_UNKNOWN from NetworkHelper's checks and logs the result before returning it.
 */
package app.core

import android.content.Context
import com.chartboost.sdk.impl.a4

class ConnectionTypeDetector(private val context: Context) {

    fun detect(): a4 {
        val connectionType: a4
        if (!NetworkHelper.isNetworkAvailable(context)) {
            connectionType = a4.CONNECTION_ERROR
        } else {
            val activeNetwork = NetworkHelper.activeNetworkInfo(context)
            // Each branch requires a connected active network; type 1 maps to Wi-Fi and type 0 to
            // mobile, and anything else ends as CONNECTION_UNKNOWN.
            if (activeNetwork != null && activeNetwork.isConnected && activeNetwork.type == 1) {
                connectionType = a4.CONNECTION_WIFI
            } else {
                val activeNetworkInfo = NetworkHelper.activeNetworkInfo(context)
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected && activeNetworkInfo.type == 0) {
                    connectionType = a4.CONNECTION_MOBILE
                } else {
                    connectionType = a4.CONNECTION_UNKNOWN
                }
            }
        }

        Logger2.log(NetworkTag.TAG, "NETWORK TYPE: " + connectionType)
        return connectionType
    }
}
