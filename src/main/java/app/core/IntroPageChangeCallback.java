/*
 * Page-change listener for an intro pager that posts follow-up work to the fragment's root view. A
 * scroll change may post a navigation task, and each selection records the page index before
 * posting a UI update.
 */
package app.core;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.example.baseproject.databinding.FragmentIntroBinding;
import com.example.baseproject.presentation.screen.intro.IntroFragment;

/**
 * 引导页面切换回调类 (IntroPageChangeCallback)
 * 处理引导页的翻页与滚动状态变化。
 */
public final class IntroPageChangeCallback extends ViewPager2.OnPageChangeCallback {

    // 关联的引导 Fragment 实例
    public final IntroFragment fragment;

    public IntroPageChangeCallback(IntroFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * 当页面滚动状态改变时回调。
     * 满足条件且滚动状态不为空闲时，向根视图投递导航任务。
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        IntroFragment fragment = this.fragment;
        
        // Acts only while the fragment is paused, no ad is loaded and the pager is not idle (state
        // 0 is idle in ViewPager2).
        if (fragment.isPaused && !fragment.isAdLoaded && state != 0) {
            FragmentIntroBinding binding = (FragmentIntroBinding) fragment.getBinding();
            // Binding and root are null-checked, so a callback after the view is gone posts
            // nothing.
            if (binding != null) {
                View root = binding.getRoot();
                if (root != null) {
                    root.post(new IntroNavigationTask(fragment, 1));
                }
            }
        }
    }

    /**
     * 当页面选中时回调。
     * 更新当前引导页索引并刷新 UI。
     */
    @Override
    public final void onPageSelected(int position) {
        IntroFragment fragment = this.fragment;
        try {
            // Stored first, so the index is kept even if the post below fails.
            fragment.initialPage = position;
            ((FragmentIntroBinding) fragment.getBinding()).getRoot().post(new DelayedPost(position, 7, fragment));
        } catch (Exception exception) {
            // A null binding makes getRoot throw; the exception is logged here and the stored
            // index stays.
            CommonUtils2.INSTANCE.logErrorWithMessage(exception, "Error: ", "Error");
        }
    }
}
