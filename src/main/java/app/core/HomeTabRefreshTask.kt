package app.core

import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.screen.main.home.HomeFragment
import com.example.baseproject.presentation.screen.trending.HomeTabVideoTrendingFragment

/**
 * Restyles the tabs first, then shows or hides any trending fragments already attached.
 */
class HomeTabRefreshTask(val home: HomeFragment, val tabIndex: Int) :
    Function0<Unit> {
    override fun invoke() {

        (home.activity as? MainActivity)?.showHomeAdsIfReady()

        // 1. Gọi hàm UI của chính Fragment
        home.updateTabStyles(tabIndex)


        // 2. Tìm trong Child Manager các Fragment đang tồn tại
            try {
                // Any exception here is swallowed, so the style update above still takes effect.
                home.childFragmentManager.fragments.forEach { fragment ->
                    if (fragment is HomeTabVideoTrendingFragment) {
                        // Only tab index 0 makes trending fragments visible; every other index
                        // hides them.
                        fragment.setUserVisible(tabIndex == 0)
                    }
                }


            } catch (ex: Exception) {
                // Bỏ qua nếu lỗi
            }

    }
}
