package app.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.R
import com.example.baseproject.presentation.screen.intro.IntroFragment
import com.example.baseproject.presentation.screen.trending.comment.CommentBottomSheetFragment
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Work posted to a view once it is laid out (or queued on a GL thread), chosen by kind on value
 * and target. Kind 3: the record screen's renderer hears the new hand count value. Kind 5: the
 * comment sheet's list scrolls to the highlighted comment at value. Kind 7: the intro shows its
 * page value (indicator, title, that page's video, the intro ad). Kind 10: a bottom sheet (target)
 * opens at the height value, fully expanded.
 */
class DelayedPost(val value: Int, val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            3 -> (target as BaseTemplateRecordFragment).surfaceRenderer?.onHandCountChanged(value)
            5 -> (target as CommentBottomSheetFragment).view
                ?.findViewById<RecyclerView>(R.id.rvComments)?.smoothScrollToPosition(value)
            10 -> {
                val sheet = target as View
                val layoutParams = sheet.layoutParams
                layoutParams.height = value
                sheet.layoutParams = layoutParams
                BottomSheetBehavior.from(sheet).peekHeight = value
            }
            7 -> {
                val fragment = target as IntroFragment
                if (fragment.isViewDestroyed || !fragment.isAdded) return
                val binding = fragment.binding
                val page = fragment.pages.getOrNull(value) ?: return
                binding.dotIndicator.setSelectedDot(value)
                // The ad page (no title) shows only its ad.
                binding.tvIntro.text = if (page.name != 0) fragment.getString(page.name) else ""
                fragment.pagerAdapter?.playPage(value)
                if (page.name != 0) IntroFragment.showIntroAd(fragment)
            }
            // Kind 3, on the GL thread: the record screen's renderer learns the new hand count.
            3 -> (target as BaseTemplateRecordFragment).surfaceRenderer?.onHandCountChanged(value)
            5 -> (target as CommentBottomSheetFragment).view
                ?.findViewById<RecyclerView>(R.id.rvComments)?.smoothScrollToPosition(value)
            else -> throw IllegalArgumentException("DelayedPost kind $kind")
        }
    }
}
