/*
 * Maps a fixed integer index to an object that is built anew each time the factory is invoked, so
 * callers can keep one Function0 per index and create each dependency on demand. Nothing is cached
 * here, so sharing a result depends on the caller invoking once and keeping the value. Indices
 * without an object yield Unit rather than null.
 */
package app.core

import android.os.Handler
import android.os.Looper

import androidx.media3.database.ExoDatabaseProvider
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache

import com.sdk.android_xcore.firebase.FirebaseAnalyticManager
import com.sdk.android_xcore.firebase.FirebaseRemoteConfigManager
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.GoogleMobileAdsConsentManager
import com.sdk.android_xcore.iaa.utils.ADSRevenue
import com.sdk.android_xcore.iaa.utils.AdDispatcher
import com.sdk.android_xcore.utils.HandlerManager
import com.sdk.android_xcore.utils.iaa.utils.CommonUtils

class IndexedInstanceFactory(val index: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        // Indices 9, 10, 15, 16, 21 and 24 through 28 return Unit. So do 8, 11 and any number
        // outside 0 to 28, through else.
        return when (index) {
            0 -> ADSManager.createInstance()
            1 -> ADSRevenue.createInstance()
            2 -> AdDispatcher.createInstance()
            3 -> AdDispatcher.createAdmobPlacementMap()
            4 -> AdDispatcher.createMyTargetPlacementMap()
            5 -> AdDispatcher.createBigoPlacementMap()
            // Indices 6 and 7 each build a separate Handler on the main looper, so they are
            // distinct objects posting to the same thread.
            6 -> Handler(Looper.getMainLooper())
            7 -> Handler(Looper.getMainLooper())
            // 8 (a lazy value of BaseAd's that the SDK no longer keeps) and 11 (a Chartboost lazy
            // component; Chartboost is not served) exist nowhere.
            9 -> Unit
            10 -> Unit
            // SimpleCache locks its directory, so invoking index 12 again before the earlier cache
            // is released throws IllegalStateException.
            12 -> {
                // 512 MiB cache limit
                val evictor = LeastRecentlyUsedCacheEvictor(536870912L)
                val provider = ExoDatabaseProvider(AppCacheConfig.context)
                SimpleCache(
                    AppCacheConfig.videoCacheDir,
                    evictor,
                    provider
                )
            }
            13 -> CommentAdapter()
            14 -> CommonUtils.createInstance()
            15 -> Unit
            16 -> Unit
            17 -> FirebaseAnalyticManager.createInstance()
            18 -> FirebaseRemoteConfigManager.createInstance()
            19 -> FirebaseRemoteConfigManager.createLazyValue()
            20 -> GoogleMobileAdsConsentManager.createInstance()
            21 -> Unit
            22 -> HandlerManager.createRunnableMap()
            23 -> HandlerManager.createInstance()
            24 -> Unit
            25 -> Unit
            26 -> Unit
            27 -> Unit
            28 -> Unit
            else -> Unit
        }
    }
}
