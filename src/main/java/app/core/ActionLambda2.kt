/*
 * Dispatches on an action code to one of six click handlers, casting the untyped target, arg and
 * extra to whatever each branch needs. Code 1 builds and shows a delete confirmation dialog kept
 * in the shared DeleteMyVideoDialog.instance slot, code 2 selects a feedback category, code 3
 * moves a font list selection, code 4 finishes a post on the result screen, code 5 toggles a like
 * and code 6 opens the comment sheet. Any other code does nothing, and only code 1 returns
 * something other than Unit.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.example.baseproject.R
import com.example.baseproject.databinding.DialogDeleteItemBinding
import com.example.baseproject.databinding.ItemTrendingDetailBinding
import com.example.baseproject.model.FontItem
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.presentation.dialog.DialogRequest
import com.example.baseproject.presentation.screen.preview.ResultFragment
import com.example.baseproject.presentation.screen.trending.base.VideoFeedViewModel
import com.example.baseproject.presentation.screen.trending.comment.CommentBottomSheetFragment
import com.google.gson.Gson
import com.sdk.android_xcore.common.setSingleClick

/**
 * Callers must pass field types that match the action code, or the casts inside the branch throw
 * ClassCastException.
 */
class ActionLambda2(val target: Any?, val arg: Any?, val action: Int, val extra: Any?) : () -> Any? {
    override fun invoke(): Any? {
        when (action) {
            1 -> {
                val instance = DeleteMyVideoDialog.instance
                // Only one dialog is kept in DeleteMyVideoDialog.instance; an open one is dismissed
                // before a new one replaces it.
                if (instance != null && instance.isShowing) {
                    try {
                        val instance2 = DeleteMyVideoDialog.instance
                        if (instance2 != null) instance2.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The slot is cleared even when dismiss threw, so the new dialog always takes
                    // its place.
                    DeleteMyVideoDialog.instance = null
                }
                val activity = target as Activity
                val binding = DialogDeleteItemBinding.inflate(activity.layoutInflater)
                val dialog = LoadingDialog(activity, R.style.LoadingDialog)
                val window = dialog.window
                val view = window?.decorView
                // The window's root gets a transparent background, so only the inflated layout is
                // drawn.
                val rootView = view?.getRootView()
                if (rootView != null) {
                    rootView.setBackgroundResource(android.R.color.transparent)
                }
                val window2 = dialog.window
                val decorView = window2?.decorView
                decorView?.setOnApplyWindowInsetsListener(InsetsListener(0))
                // Back presses and outside taps won't close the dialog.
                dialog.setCancelable(false)
                // The slot is filled before show, so a later code 1 call can find and dismiss this
                // dialog.
                DeleteMyVideoDialog.instance = dialog
                dialog.setContentView(binding.getRoot())
                Glide.with(activity.getApplicationContext()).asGif().load(R.drawable.delete_item).into(binding.imgGif)
                // An empty message leaves the layout's own text in place, and arg must be a
                // non-null String.
                if ((arg as String).length > 0) binding.tvMessage.setText(arg as String)
                val btnConfirm = binding.btnConfirm
                // extra must be a no-argument function, and it is handed on with the activity to
                // the confirm button's handler.
                val onConfirm = extra as () -> Any?
                btnConfirm.setSingleClick(action = ActionLambda(activity, onConfirm, 7))
                binding.btnCancel.setSingleClick(action = ActivityRunnable(activity, 0))
                val instance3 = DeleteMyVideoDialog.instance
                if (instance3 != null) instance3.show()
                // Returns the dialog just shown, so the caller can keep a reference to it.
                return DeleteMyVideoDialog.instance
            }
            2 -> {
                // Every chip in the group is deselected first, so only the tapped one stays
                // selected; tapping "Bug" sets feedbackText to "Bug" and logs
                // "dialog_request_category_bug_click".
                val iterator = (target as List<TextView>).iterator()
                while (iterator.hasNext()) {
                    iterator.next().isSelected = false
                }
                val textView = arg as TextView
                textView.isSelected = true
                val charSequence = textView.getText().toString()
                val dialogRequest = extra as DialogRequest
                dialogRequest.feedbackText = charSequence
                dialogRequest.logSanitizedEvent("dialog_request_category_" + charSequence.lowercase() + "_click")
            }
            3 -> {
                val fontListAdapter = target as FontListAdapter
                // The old index is read before it is overwritten, so both rows are redrawn; when
                // the same row is tapped again it is simply notified twice.
                val previousIndex = fontListAdapter.selectedIndex
                fontListAdapter.selectedIndex = (arg as FontViewHolder).getAdapterPosition()
                fontListAdapter.notifyItemChanged(previousIndex)
                fontListAdapter.notifyItemChanged(fontListAdapter.selectedIndex)
                // The font item's callback fires after the list has been redrawn.
                fontListAdapter.onClick.invoke(extra as FontItem)
            }
            4 -> {
                val resultFragment = target as ResultFragment
                // Nothing happens once the fragment's view is gone.
                if (!resultFragment.isViewDestroyed) {
                    resultFragment.isSharing = false
                    resultFragment.isProcessing = true
                    resultFragment.updateButtonsState()
                    val pendingPostSnapshot = arg as PendingPostSnapshot
                    // Only public posts reset the upload counters, show the toast and go home;
                    // private posts only refresh the button state.
                    if (pendingPostSnapshot.isPublic) {
                        resultFragment.trendingViewModel.activeVideoPath = pendingPostSnapshot.file.getAbsolutePath()
                        resultFragment.viewModel.uploadProgress = 0
                        resultFragment.viewModel.uploadCount = 0
                        Toast.makeText(extra as Context, resultFragment.getString(R.string.post_success_toast), Toast.LENGTH_SHORT).show()
                        resultFragment.navigateTo(R.id.homeFragment, true)
                    }
                }
            }
            5 -> {
                val videoEntity = target as VideoEntity
                // Entries of type 2 ignore like taps.
                if (videoEntity.type == 2) return Unit
                val adapter = arg as VideoFeedAdapter
                adapter.onLogEvent.invoke("trending_click_like")
                val sharedViewModel = adapter.sharedViewModel
                val isLiked = sharedViewModel.isLiked(videoEntity)
                var heartCount = videoEntity.heartCount
                // The shown count comes from the like state before the toggle: 5 not liked gives
                // 6, while 0 already liked stays at 0 instead of −1.
                val shownHeartCount = if (isLiked) {
                    (heartCount - 1).coerceAtLeast(0)
                } else {
                    heartCount + 1
                }
                val itemTrendingDetailBinding = extra as ItemTrendingDetailBinding
                itemTrendingDetailBinding.tvHeart.text = VideoFeedAdapter.formatCount(shownHeartCount)
                val likeIcon = itemTrendingDetailBinding.ivHeart
                if (!isLiked) {
                    likeIcon.setColorFilter(Color.RED)
                } else {
                    likeIcon.clearColorFilter()
                }
                // The view model is toggled only after the row has been updated.
                sharedViewModel.toggleLike(videoEntity)
            }
            6 -> {
                val videoEntity = target as VideoEntity
                if (videoEntity.type == 2) return Unit
                val adapter = arg as VideoFeedAdapter
                adapter.onLogEvent.invoke("trending_click_comment")
                val context = extra as Context
                // as? gives null for a non-FragmentActivity context, so no sheet opens, though the
                // event has already been logged.
                val activity = context as? FragmentActivity
                if (activity != null) {
                    val supportFragmentManager = activity.supportFragmentManager
                    val commentBottomSheetFragment = CommentBottomSheetFragment()
                    val bundle = Bundle()
                    // The sheet gets the whole entity as JSON under the key "VIDEO".
                    bundle.putString("VIDEO", Gson().toJson(videoEntity))
                    commentBottomSheetFragment.arguments = bundle
                    commentBottomSheetFragment.show(supportFragmentManager, "CommentBottomSheet")
                }
            }
        }
        return Unit
    }
}
