package app.core

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.example.baseproject.presentation.screen.setting.WebViewFragment

class WebBridgeClient(val owner:Any, val mode: Int) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        // The buttons refresh after the default handling, on every page start.
        when (mode) {
            0 -> {
                super.onPageStarted(view, url, favicon)
                (owner as WebViewFragment).updateNavButtons()
            }

            else -> {
                super.onPageStarted(view, url, favicon)
            }
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        when (mode) {
            // At page finish, mode 0 does nothing, not even the default handling.
            0 -> {

            }

            else -> {
                super.onPageFinished(view, url)
            }
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        when (mode) {
            0 -> {
                val url = request.url.toString()
                if (url.startsWith("http://")) {
                    // Thêm "https://" nếu URL chưa có scheme
                    val secureUrl =
                        if (!url.startsWith("http", ignoreCase = true)) "https://$url" else url

                    // Tạo Intent để mở URL trong trình duyệt mặc định
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(secureUrl))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                    // Kiểm tra và mở activity
                    try {
                        (owner as WebViewFragment).context?.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // If no app can open the link, the error is only printed, and returning
                        // true still stops the WebView from loading it.
                        e.printStackTrace()
                    }

                    // Ngăn WebView tải URL trực tiếp
                    return true
                }
                return false
            }

            else -> {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }


    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        when (mode) {
            1 -> {
                Log.w(
                    "NativeBridge",
                    "WebView renderer gone: $detail" +
                            "for WebView: $view"
                )
                val session = owner as BridgeSession
                // The bridge is swapped only when the dead renderer belonged to the session's
                // current WebView, compared by identity.
                if (session.webView === view) {
                    Log.w(
                        "NativeBridge",
                        "Deallocating the Native bridge as it is unusable. No further events will be generated for this session."
                    )
                    session.bridge = NativeBridge(null)
                }
                // The dead WebView is destroyed whether or not it matched.
                view?.destroy()

                // Returning true marks the renderer crash as handled, so the app process is not
                // killed.
                return true
            }

            else -> {
                return super.onRenderProcessGone(view, detail)
            }

        }

    }
}
