package app.core

import android.view.ViewTreeObserver
import com.example.baseproject.databinding.FragmentHomeBinding
import com.example.baseproject.presentation.screen.main.home.HomeFragment
import com.example.baseproject.presentation.screen.main.home.HomeShowTask
import com.sdk.android_xcore.common.runOnce

/**
 * Once home's pager is laid out (once): styles the restored tab and starts the home ads
 * (HomeShowTask, once per home screen).
 */
class HomeTabLayoutListener(
    private val binding: FragmentHomeBinding,
    private val home: HomeFragment,
    private val restoredTab: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        binding.viewPager.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (!home.isAdded || home.isViewDestroyed) return
        home.updateTabStyles(restoredTab)
        val activity = home.activity ?: return
        home.runOnce("load_ads_in_app", HomeShowTask(home, activity))
    }
}
