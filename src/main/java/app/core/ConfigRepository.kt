/*
 * Handles config request callbacks for the starter held in sdkStarter, and both handlers do
 * nothing while it is null. On success the "response" object is parsed into SdkConfig and stored
 * with sdkConfig.set. It is written to shared preferences under "config" only when parsing
 * succeeded, and applyConfig runs either way. On error, a start that is still pending fails with a
 * server or network code based on connectivity. Otherwise the config is reapplied. Event tracking
 * is delegated to eventTracker.
 */
package app.core

import com.chartboost.sdk.events.StartError
import com.chartboost.sdk.impl.tb

import org.json.JSONObject

class ConfigRepository(
    val networkService: NetworkService,
    val requestBodyBuilder: RequestBodyBuilder,
    val eventTracker: EventTracker2
) : ShowCallback,
    EventTracker2 by eventTracker {

    /**
     * Must be assigned before responses arrive, or they are dropped.
     */
    var sdkStarter: SdkStarter? = null

    override fun onConfigResponse(
        database: VideoCompleteRequest?,
        data: JSONObject?
    ) {
        // If "response" is missing, nothing is stored, but applyConfig still runs below.
        val dataObj = JsonUtils.optObject(data, "response")
        sdkStarter?.let { sdk ->
            if (dataObj != null) {
                val updated = try {
                    sdk.sdkConfig.set(SdkConfig(dataObj))
                    true
                } catch (e: Exception) {
                    Logger2.error("CBConfig", "updateConfig: " + e.toString())
                    false
                }
                // Only a config that parsed without throwing is persisted.
                if (updated) {
                    sdk.sharedPreferences.edit().putString("config", dataObj.toString()).apply()
                }
            }
            sdk.applyConfig()
        }
    }

    override fun onConfigError(
        database: VideoCompleteRequest?,
        error: ImpressionErrorMapper?
    ) {
        val msg = error?.errorDesc ?: "Config failure"
        AdEvent(tb.e.CONFIG_REQUEST_ERROR, msg).withCommonFields()

        sdkStarter?.let { sdk ->
            if (sdk.initPending) {
                // Being online points to a server fault, and being offline points to a network
                // failure.
                if (NetworkUtils.isConnected(sdk.reachability.context)) {
                    sdk.dispatchError(
                        StartFailure(
                            code = StartError.Code.SERVER_ERROR,
                            throwable = Exception(msg),
                        ),
                    )
                } else {
                    sdk.dispatchError(
                        StartFailure(
                            code = StartError.Code.NETWORK_FAILURE,
                            throwable = Exception(msg),
                        ),
                    )
                }
            } else {
                sdk.applyConfig()
            }
        }
    }
}
