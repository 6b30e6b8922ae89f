/*
 * Builds the web view's layout with an opaque black full-size frame at the back and the optional
 * video view inside it. The web view container is added last, so it draws on top. It then fires
 * onReady and onLoaded during construction.
 */
package app.core

import android.content.Context
import android.view.SurfaceView
import android.widget.FrameLayout

class VideoBackgroundWebView(
    context: Context,
    html: String,
    callback: WebViewCallback,
    nativeBridgeCommand: NativeBridgeCommand,
    assetPath: String?,
    val videoView: SurfaceView?,
    eventTracker: EventTracker,
    cbWebViewFactory: Function1<Context, RedirectHandler>
) : HtmlWebView(context, html, callback, assetPath, nativeBridgeCommand, eventTracker, cbWebViewFactory) {
    val videoBackground: FrameLayout

    init {
        videoBackground = FrameLayout(context)
        videoBackground.layoutParams = FrameLayout.LayoutParams(-1, -1)
        videoBackground.setBackgroundColor(-0x1000000)

        addView(videoBackground)
        videoView?.let { videoBackground.addView(it) }
        addView(webViewContainer)

        callback.onReady()
        callback.onLoaded()
    }
}
