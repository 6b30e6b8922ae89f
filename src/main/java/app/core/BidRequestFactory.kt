/*
 * Assembles an ad request from app credentials plus identity, network, carrier, session, time,
 * privacy, config, device and mediation sections gathered from the injected collaborators.
 * buildRequest is the only public entry point: it calls the private builders in a fixed sequence
 * and passes their results positionally to AdRequest3. A denied phone-state permission or a SIM
 * that is not ready yields a null carrier section, and an exception while reading display data
 * yields a fallback device body. sdkConfig must already hold a value, because buildRequest
 * dereferences it with !!.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.chartboost.sdk.impl.a9
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONException
import org.json.JSONObject

private const val CARRIER_BUILDER_LOG_TAG = "CarrierBuilder"

class BidRequestFactory(
    val context: Context,
    val identity: DeviceIdentity,
    val reachability: ConnectionTypeDetector,
    val sdkConfig: AtomicReference<SdkConfigState?>,
    sharedPreferences: SharedPreferences,
    val timeSource: EmptyMarker,
    val carrierBuilder: CarrierInfoBuilder,
    val session: SessionCounter,
    val privacyApi: PrivacyApi,
    val adapterVersionInfo: AdapterVersionInfo?,
    val deviceBodyFieldsFactory: DeviceBodyFieldsFactory,
) {

    fun buildRequest(): AdRequest3 {
        // Credentials arrive as an untyped pair, and a null app id or app name becomes an empty
        // string.
        val credentials = SdkCredentialsHolder.instance.credentials
        val appId = credentials.first as String? ?: ""
        val appName = credentials.second as String? ?: ""

        // Identity is refreshed only when nothing is cached. If the shared body reference is still
        // empty afterwards, the body is built directly from the identity's context.
        if (identity.cachedIdentity == null) {
            identity.refresh()
        }
        var identityBody = identity.identityBodyRef.value.get() as IdentityBodyFields?
        if (identityBody == null) {
            identityBody = identity.buildIdentityBody(identity.context)
        }

        val networkInfo = NetworkUtils.activeNetworkInfo(reachability.context)
        // Subtype is 0 when there is no active network or it is not connected.
        val networkSubtype = if (networkInfo != null && networkInfo.isConnected) networkInfo.subtype else 0
        val networkType = reachability.networkState().networkType
        val connectionType = NetworkUtils.connectionType(reachability.context)
        val connection = NetworkUtils.connectionType(reachability.context)
        val networkBody = NetworkBodyFields(networkSubtype, networkType, connectionType.c, connection)

        val carrier = buildCarrier(context)
        val sessionBody = buildSession()
        val timeBody = buildTime()
        val privacyBody = buildPrivacy()

        // Throws NullPointerException if no config state has been stored yet.
        val config = sdkConfig.get()!!
        val configBody = ConfigBodyFields(config.configName, config.testMode, config.configVersion)

        val deviceBody = buildDeviceBody(deviceBodyFieldsFactory)
        val mediationBody = buildAdapterInfo(adapterVersionInfo)

        return AdRequest3(
            appId,
            appName,
            identityBody,
            networkBody,
            carrier,
            sessionBody,
            timeBody,
            privacyBody,
            configBody,
            deviceBody,
            mediationBody,
        )
    }

    private fun buildSession(): SessionBodyFields {
        val session = session
        val sessionId = session.sessionId
        val sessionCount = session.sessionCount
        val installed = session.count(InstalledCounter)
        val currentSession = session.count(CurrentSessionCounter)
        val totalSessionMillis = System.currentTimeMillis() - session.startTime
        val totalInMillis = session.count(TotalCounter)
        return SessionBodyFields(
            sessionId,
            sessionCount,
            installed,
            currentSession,
            totalSessionMillis,
            totalInMillis
        )
    }

    private fun buildTime(): TimeBodyFields {
        // Captures three clocks at once: wall-clock milliseconds, monotonic nanoTime, and uptime,
        // which excludes deep sleep.
        return TimeBodyFields(System.currentTimeMillis(), System.nanoTime(), SystemClock.uptimeMillis())
    }

    private fun buildPrivacy(): PrivacyBodyFields {
        // gdprApplies is 1 only for status "1", while hasGdprStatus is 1 for any status except
        // "-1". For example, status "0" gives gdprApplies 0 and hasGdprStatus 1.
        val gdprApplies = if (privacyApi.gdprStatus() == "1") 1 else 0
        val standards = privacyApi.privacyStandards()
        val hasGdprStatus = if (privacyApi.gdprStatus() != "-1") 1 else 0
        // coppaFlag stays null when no coppa standard is registered; otherwise it is 1 or 0 from
        // that standard's consent.
        val coppa = privacyApi.getPrivacyStandard("coppa") as CoppaStandard?
        val coppaFlag: Int? = if (coppa != null) {
            if (coppa.consent as Boolean) 1 else 0
        } else {
            null
        }
        val standardList = privacyApi.privacyStandards()
        val consents: JSONObject?
        if (standardList != null) {
            consents = JSONObject()
            for (standard in standardList) {
                val name = standard.standardName
                val value = standard.consentValue()
                try {
                    consents.put(name, value)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } else {
            consents = null
        }
        val status = privacyApi.gdprStatus()
        // The raw TCF consent string from the stored preferences, or null if absent.
        val tcString = privacyApi.tcfStore.preferences.getString("IABTCF_TCString", null)
        return PrivacyBodyFields(gdprApplies, standards, hasGdprStatus, coppaFlag, consents, status, tcString)
    }

    private fun buildCarrier(ctx: Context): CarrierBodyFields? {
        // Without READ_PHONE_STATE the carrier section is omitted and a warning is logged.
        if (ContextCompat.checkSelfPermission(
                ctx,
                "android.permission.READ_PHONE_STATE"
            ) == PackageManager.PERMISSION_DENIED
        ) {
            SdkLog.warning(CARRIER_BUILDER_LOG_TAG, "Permission READ_PHONE_STATE not granted")
            return null
        }
        var telephonyManager: TelephonyManager? = null
        // A failure to obtain the service is logged and leaves telephonyManager null, which also
        // makes the result null.
        try {
            telephonyManager = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        } catch (e: Exception) {
            SdkLog.error(CARRIER_BUILDER_LOG_TAG, "Unable to retrieve TELEPHONY_SERVICE $e")
        }

        return telephonyManager?.let {
            // Carrier fields are reported only for a device with a phone radio and a ready SIM.
            if (it.phoneType != TelephonyManager.PHONE_TYPE_NONE &&
                (it.simState == TelephonyManager.SIM_STATE_READY)
            ) {
                val simOperator = it.simOperator
                // The SIM operator is the MCC (first three digits) followed by the MNC
                val mcc: String?
                val mnc: String?
                if (!TextUtils.isEmpty(simOperator)) {
                    // For example, "310260" splits into mcc "310" and mnc "260".
                    mcc = simOperator.substring(0, 3)
                    mnc = simOperator.substring(3)
                } else {
                    mcc = null
                    mnc = null
                }
                CarrierBodyFields(
                    mcc,
                    mnc,
                    it.networkOperatorName,
                    it.networkCountryIso,
                    it.phoneType
                )
            } else {
                null
            }
        }
    }

    private fun buildDeviceBody(factory: DeviceBodyFieldsFactory): DeviceBodyFields {
        val context = factory.context
        val deviceTypeProvider = factory.deviceTypeProvider
        val screenInfo = factory.screenInfo
        return try {
            val screenSize = screenInfo.screenSize()
            val displaySize = screenInfo.displaySize()
            val packageName = context.packageName
            val screenWidth = screenSize.width
            val screenHeight = screenSize.height
            val displayWidth = displaySize.width
            val displayHeight = displaySize.height
            val density = screenInfo.density
            val densityDpi = screenInfo.densityDpi.toString()
            val displayMetrics = deviceTypeProvider.context.resources.displayMetrics
            // Physical size in inches is pixels divided by dots per inch on each axis. For
            // example, 2400 px at 400 ydpi is 6 in tall; with a width of 2.7 in the diagonal is
            // about 6.58 in, so deviceType becomes 5.
            val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
            val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
            // OpenRTB device type: 5 when the diagonal is at least 6.5 inches, otherwise 4
            val deviceType = if (Math.sqrt((heightInches * heightInches + widthInches * widthInches).toDouble()) >= 6.5) 5 else 4
            val deviceTypeName = deviceTypeProvider.deviceTypeName()
            val versionName = PackageUtils.versionName(context.packageManager, packageName)
            val orientation = OrientationUtils.currentOrientation(deviceTypeProvider.context)
            // isPortrait is true for any of the four portrait orientation values and false
            // otherwise.
            val isPortrait = orientation == a9.PORTRAIT ||
                orientation == a9.PORTRAIT_REVERSE ||
                orientation == a9.PORTRAIT_LEFT ||
                orientation == a9.PORTRAIT_RIGHT
            DeviceBodyFields(
                screenWidth, screenHeight, displayWidth, displayHeight, density, densityDpi,
                deviceType, deviceTypeName, packageName, versionName, isPortrait
            )
        } catch (exception: Exception) {
            // Any exception while reading screen, package or orientation data returns a fixed
            // fallback: zero sizes and density, device type 4, name "phone", no package or
            // version, and portrait.
            SdkLog.exception(exception, "toDeviceBodyFields", "Cannot create device body")
            DeviceBodyFields(0, 0, 0, 0, 0f, "", 4, "phone", null, null, true)
        }
    }

    private fun buildAdapterInfo(versionInfo: AdapterVersionInfo?): MediationBodyFields? {
        if (versionInfo == null) return null
        // Mediation info is omitted when there is no version info or no adapter name.
        val name = versionInfo.name ?: return null
        val version = versionInfo.libraryVersion.orEmpty()
        val adapterVersion = versionInfo.adapterVersion.orEmpty()
        // The library version is appended when present: name "X" with version "1.2" gives "X 1.2";
        // otherwise the bare name is used.
        val mediation = if (version.isNotEmpty()) "$name $version" else name
        return MediationBodyFields(mediation, version, adapterVersion)
    }
}
