/*
 * Shows a web page in a WebView with close, reload, back and forward controls. onViewBound enables
 * JavaScript, installs a client that refreshes the arrow buttons after each page finishes, and
 * loads the "url" argument. updateNavButtons and the client both check isViewDestroyed before
 * touching binding, and onDestroyView releases the WebView before the base class runs.
 */
package com.example.baseproject.presentation.screen.setting

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.navigation.fragment.findNavController
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentWebViewBinding
import com.sdk.android_xcore.common.LinkCommon

class WebViewFragment : BaseFragment<FragmentWebViewBinding>(FragmentWebViewBinding::inflate) {
    override fun FragmentWebViewBinding.initView2() {

    }


    override fun initData() {

    }

    override fun onDestroyView() {
        // The WebView is stopped, detached from its parent and only then destroyed.
        binding.webView.let { wv ->
            wv.stopLoading()
            (wv.parent as? ViewGroup)?.removeView(wv)
            wv.destroy()
        }
        // Runs after the teardown above, which still reads binding.
        super.onDestroyView()
    }

    override fun FragmentWebViewBinding.onViewBound() {
        if (isViewDestroyed) return

        with(binding.webView) {
            settings.javaScriptEnabled = true
            settings.loadsImagesAutomatically = true
        }


        // onPageFinished can arrive after the view is gone, so it returns early instead of reading
        // binding.
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                if (isViewDestroyed) return
                updateNavButtons()
                super.onPageFinished(view, url)
            }
        }

        // The page the settings screen asked for (its "url" argument), else the policy.
        binding.webView.loadUrl(arguments?.getString("url") ?: LinkCommon.policy)

        //them su kien ne
        updateNavButtons()
        with(binding) {
            ivClose.setOnClickListener { findNavController().popBackStack() }
            ivReload.setOnClickListener { webView.reload() }
            // The arrows' enabled state changes only on page finish, so each click checks history
            // again before navigating.
            ivNext.setOnClickListener { if (webView.canGoForward()) webView.goForward() }
            ivPrev.setOnClickListener { if (webView.canGoBack()) webView.goBack() }
        }
    }

    /**
     * Each arrow is enabled only when the WebView has history in that direction.
     */
    fun updateNavButtons() {
        if (isViewDestroyed) return
        with(binding) {
            ivNext.isEnabled = webView.canGoForward()
            ivPrev.isEnabled = webView.canGoBack()
        }
    }

}
