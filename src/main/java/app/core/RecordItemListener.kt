package app.core

import android.Manifest
import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.FileProvider
import com.example.baseproject.R
import com.example.baseproject.databinding.DialogPostDetailBinding
import com.example.baseproject.model.RecordInfo
import com.example.baseproject.presentation.screen.post.PostDetailAction
import com.example.baseproject.presentation.screen.post.PostDetailFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.utils.PlayerInstance

/**
 * The post detail's per-record actions ([onItemCallbackAction]): kind 0 records with the
 * record's template again, kind 1 opens the record's "more" sheet (delete, save to the gallery,
 * edit the post, share), kind 2 (a tap on the video) pauses or resumes it.
 */
class RecordItemListener(val fragment: PostDetailFragment, val kind: Int) {

    fun onItemCallbackAction(item: RecordInfo) {
        when (kind) {
            0 -> useTemplate(item)
            1 -> showMoreSheet(item)
            else -> togglePlayback()
        }
    }

    /**
     * The template the record was made with (its id is the record's filterType), opened to record
     * once the camera may be used (CallbackAdapter takes the permission result).
     */
    private fun useTemplate(item: RecordInfo) {
        fragment.logEventWithVersion("post_detail_use_template_click")
        val template = fragment.mainViewModel.templatesLiveData.value
            ?.firstOrNull { it.id == item.filterType } ?: return
        fragment.template = template
        fragment.recordViewModel.musicDataEvents.value = template
        fragment.cameraPermissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
    }

    private fun showMoreSheet(item: RecordInfo) {
        fragment.logEventWithVersion("post_detail_more_click")
        val context = fragment.context ?: return
        val activity = fragment.activity ?: return
        val binding = DialogPostDetailBinding.inflate(LayoutInflater.from(context))
        val sheet = BottomSheetDialog(context)
        sheet.setContentView(binding.root)
        val root = binding.root
        root.findViewById<TextView>(R.id.tvPrivacyTitle).text = fragment.getString(
            if (item.isPublic) R.string.everyone_can_view_post else R.string.only_you_can_view_post
        )
        root.findViewById<android.view.View>(R.id.llDelete).setSingleClick {
            sheet.dismiss()
            // The app's "delete my video" confirmation; its confirm deletes the record.
            ActionLambda2(activity, "", 1, PostDetailAction(item, fragment)).invoke()
        }
        root.findViewById<android.view.View>(R.id.llDownload).setSingleClick {
            sheet.dismiss()
            PostDetailAction(fragment, item).invoke()
        }
        root.findViewById<android.view.View>(R.id.llEdit).setSingleClick {
            sheet.dismiss()
            fragment.recordViewModel.valueLive.value = item
            fragment.navigateTo(R.id.editPostFragment)
        }
        root.findViewById<android.view.View>(R.id.llShare).setSingleClick {
            sheet.dismiss()
            fragment.logEventWithVersion("post_detail_share_click")
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", item.file)
            val send = Intent(Intent.ACTION_SEND).apply {
                type = "video/*"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            fragment.startActivity(Intent.createChooser(send, null))
        }
        sheet.show()
    }

    private fun togglePlayback() {
        val player = PlayerInstance.getPlayer() ?: return
        if (player.isPlaying) player.pause() else player.play()
    }
}
