/*
 * Builds an ad session on AdSession2 by passing every constructor dependency, plus p1.a.b as the
 * last argument, to the superclass. It also keeps uiHandler and sdkConfig as public properties,
 * and it ignores location updates.
 */
package app.core

import android.os.Handler
import com.chartboost.sdk.impl.p1
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

class AdDisplayController(
    adUnitLoader: AdCallback,
    adUnitRenderer: AdUnitRenderer,
    val uiHandler: Handler,
    val sdkConfig: AtomicReference<SdkConfiguration?>,
    backgroundExecutor: ScheduledExecutorService,
    adApiCallbackSender: AdApiCallbackSender,
    session: SessionCounter,
    base64Wrapper: Base64Wrapper,
    eventTracker: EventTracker2,
) : AdSession2(
    adUnitLoader,
    adUnitRenderer,
    sdkConfig,
    backgroundExecutor,
    adApiCallbackSender,
    session,
    base64Wrapper,
    eventTracker,
    p1.a.b,
) {
    /**
     * The body is empty, so any location value, null included, has no effect here, and the
     * superclass version is not called.
     */
    override fun handleLocation(location: String?) {
    }
}
