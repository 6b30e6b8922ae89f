package app.core

import android.os.Handler
import com.chartboost.sdk.impl.t7
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

/**
 * AdSession that additionally keeps a handler for the UI thread.
 */
internal class UiAdUnitLoader(
    adUnitLoader: AdCallback,
    adUnitRenderer: AdUnitRenderer,
    private val uiHandler: Handler,
    sdkConfig: AtomicReference<SdkConfiguration>,
    backgroundExecutorService: ScheduledExecutorService,
    adApiCallbackSender: AdApiCallbackSender,
    session: SessionCounter,
    base64Wrapper: Base64Service,
    eventTracker: EventTracker
) : AdSession(
    adUnitLoader,
    adUnitRenderer,
    sdkConfig,
    backgroundExecutorService,
    adApiCallbackSender,
    session,
    base64Wrapper,
    eventTracker,
    t7.a.b // androidVersion
)
