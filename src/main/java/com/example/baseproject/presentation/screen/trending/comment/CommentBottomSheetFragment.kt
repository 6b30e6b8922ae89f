/*
 * Shows the comments for one video in a bottom sheet dialog sized to 70% of the screen, and lets
 * the user post new ones. The video is parsed from the "VIDEO" JSON argument in onCreate, and
 * onCreateView relies on it for both sending and listing. When that argument is missing, sending
 * stops after the empty-text check and no list is observed. A posted comment is written through
 * the repository. The Room flow that watches the comment and videos tables then re-emits, so the
 * adapter refreshes without a manual reload.
 */
package com.example.baseproject.presentation.screen.trending.comment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.bumptech.glide.Glide
import com.example.baseproject.R
import com.example.baseproject.model.VideoEntity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager
import app.core.AvatarPlaceholder
import app.core.CommentAdapter
import app.core.CommentViewModel
import app.core.DelegatingRunnable
import core.CommentQueryCallable
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class CommentBottomSheetFragment : Hilt_CommentBottomSheetFragment() {

    private val viewModel: CommentViewModel by viewModels()
    /**
     * Stays null when the argument is absent or not a string, which disables both posting and the
     * comment list.
     */
    private var video: VideoEntity? = null

    val commentAdapter: CommentAdapter by lazy { CommentAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("VIDEO")?.let { json ->
            video = Gson().fromJson(json, VideoEntity::class.java)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as com.google.android.material.bottomsheet.BottomSheetDialog
        // Sizing runs in the show listener, so it is reapplied every time the dialog is shown.
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<android.widget.FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                // For example, a 2000 px tall screen gives a 1400 px sheet.
                val height = (resources.displayMetrics.heightPixels * 0.70).toInt()
                bottomSheet.layoutParams.height = height
                (bottomSheet.layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.let { lp ->
                    bottomSheet.layoutParams = lp.apply { topMargin = 64.dpToPx() }
                }
                bottomSheet.requestLayout()
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // Setting the peek height equal to the full height makes a collapsed sheet as tall
                // as an expanded one.
                behavior.peekHeight = height
                behavior.isDraggable = true
            }
        }
        return dialog
    }

    /**
     * The result is truncated toward zero, so 10 dp at density 1.33 gives 13 px.
     */
    private fun Int.dpToPx(): Int = (this * resources.displayMetrics.density).toInt()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.layout_comment_bottom_sheet, container, false)
        val rvComments = root.findViewById<RecyclerView>(R.id.rvComments)
        val btnSend = root.findViewById<AppCompatImageView>(R.id.imvSend)
        val edtComment = root.findViewById<EditText>(R.id.edtComment)
        val imgAvatar = root.findViewById<ImageFilterView>(R.id.imgAvatar)
        // Avatar
        val avatarUrl = AvatarPlaceholder.avatarUrl()
        // Glide is skipped for an empty URL, so the view keeps whatever image the layout gives it.
        if (avatarUrl.isNotEmpty()) {
            Glide.with(this)
                .load(avatarUrl)
                .circleCrop()
                .placeholder(R.drawable.ic_avatar_placeholder)
                .into(imgAvatar)
        }

        rvComments.layoutManager = LinearLayoutManager(context)
        rvComments.adapter = commentAdapter

        btnSend.setSingleClick {
            // Event names are normalized to lowercase snake_case
            "click_send_comment".trim().lowercase(Locale.ROOT).replace(" ", "_")
            FirebaseAnalyticManager.getInstance().logEvent("click_send_comment")
            // Input is trimmed, so whitespace-only text counts as empty and triggers the toast.
            val text = edtComment?.text?.toString()?.trim()
            if (text.isNullOrEmpty()) {
                Toast.makeText(context, "Please enter a comment", Toast.LENGTH_SHORT).show()
                return@setSingleClick
            }
            // With no video the text is left in the field and nothing is sent.
            val curVideo = video ?: return@setSingleClick
            val videoId = curVideo.id
            // The insert runs in the ViewModel's scope rather than the view's, so destroying the
            // view does not cancel it.
            viewModel.viewModelScope.launch {
                viewModel.repository.addComment(videoId, text)
            }
            // The field is cleared at once, without waiting for the insert to finish.
            edtComment.setText("")
            // Scroll to the first (newest) item after a short delay to allow the insert
            rvComments.postDelayed({ if (commentAdapter.itemCount > 0) rvComments.scrollToPosition(0) }, 200)
        }

        // Observe comment list for this video (by serverPath or localPath if available)
        video?.let { curVideo ->
            viewLifecycleOwner.lifecycleScope.launch {
                val commentDao = viewModel.repository.commentDao
                // The query matches comments whose videoId is either the id of any video row
                // sharing this video's non-empty serverPath or localPath, or this video's own id.
                // The != '' guards keep two empty paths from matching each other. Results come
                // newest first, which is why the send handler scrolls to position 0.
                val query = RoomSQLiteQuery.acquire(
                    "\n        SELECT * FROM comment \n        WHERE videoId IN (\n            SELECT id FROM videos \n            WHERE (serverPath != '' AND serverPath = ?) \n               OR (localPath != '' AND localPath = ?)\n        ) OR videoId = ?\n        ORDER BY timestamp DESC\n    ",
                    3
                )
                query.bindString(1, curVideo.serverPath)
                query.bindString(2, curVideo.localPath)
                query.bindString(3, curVideo.id)
                // The flow re-runs the query whenever the comment or videos table changes, and
                // false means it does not run inside a transaction.
                CoroutinesRoom.createFlow(
                    commentDao.database,
                    false,
                    arrayOf("comment", "videos"),
                    CommentQueryCallable(commentDao, query, 0)
                ).collectLatest { list ->
                    commentAdapter.submitList(list, DelegatingRunnable(this@CommentBottomSheetFragment, list, 11))
                }
            }
        }

        return root
    }
}
