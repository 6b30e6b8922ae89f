/*
 * Abstract web view that passes its own arguments to BaseWebView, plus one extra argument built by
 * ia.b from the bridge command and a CorsErrorHandler.
 */
package app.core

import android.content.Context
import com.chartboost.sdk.impl.ia

abstract class HtmlWebView(
    context: Context,
    html: String,
    callback: WebViewCallback,
    debugTag: String?,
    nativeBridgeCommand: NativeBridgeCommand,
    eventTracker: EventTracker,
    cbWebViewFactory: (Context) -> CBWebView,
) : BaseWebView(
    context,
    html,
    callback,
    debugTag,
    eventTracker,
    cbWebViewFactory,
    ia.b(nativeBridgeCommand, CorsErrorHandler(3))
)
