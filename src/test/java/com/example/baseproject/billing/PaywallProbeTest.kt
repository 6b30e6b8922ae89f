package com.example.baseproject.billing

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import app.core.BaseApplication
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.presentation.MainActivity
import com.sdk.android_xcore.utils.PreferenceHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

class ProbeApp : BaseApplication() {
    override fun onCreate() { super.onCreate(); PreferenceHelper.getInstance().init(this); com.google.firebase.FirebaseApp.initializeApp(this) }
}

@RunWith(AppTestRunner::class)
@Config(application = ProbeApp::class)
class PaywallProbeTest {
    @Test
    fun probe() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        println("DEST0 ${nav.currentDestination?.label} ${nav.currentDestination?.id == R.id.splashFragment}")
        MainActivity.navigateToIap(activity, "bn_profile")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        println("DEST1 ${nav.currentDestination?.id == R.id.iapFragment}")
        val f = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment
        println("FRAG $f")
        val root = f!!.requireView()
        root.findViewById<android.view.View>(R.id.tvContinue).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        println("AFTER BUY premium=${PreferenceHelper.getInstance().getValue("IS_REMOVE_ADS", false)} cb=${core.BillingManager.instance.purchaseCallback != null} dest=${nav.currentDestination?.id == R.id.iapFragment}")
        val ok = com.android.billingclient.api.BillingResult.newBuilder().setResponseCode(0).build()
        val p = com.android.billingclient.api.Purchase("""{"productId":"com.hand.control.weekly","purchaseTime":1,"purchaseState":0,"purchaseToken":"t"}""", "s")
        com.example.baseproject.iap.PurchaseUpdateListener(core.BillingManager.instance).onPurchasesUpdated(ok, mutableListOf(p))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        println("AFTER DELIVERY premium=${PreferenceHelper.getInstance().getValue("IS_REMOVE_ADS", false)} dest=${nav.currentDestination?.id} home=${R.id.homeFragment} iap=${R.id.iapFragment}")
        root.findViewById<android.view.View>(R.id.ivClose)
    }
}
