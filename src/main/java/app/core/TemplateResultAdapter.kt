/*
 * Renders Template items as list rows through BaseListAdapter, inflating item_template_result and
 * filling it per item. createBinding runs first and stores the parent's Context, which bindItem
 * then needs for the count label and thumbnail loading. A tap on a row hands its Template to the
 * onClickItem callback given at construction.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.bumptech.glide.Glide
import com.example.baseproject.R
import com.example.baseproject.databinding.ItemTemplateResultBinding
import com.example.baseproject.model.Template
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show

class TemplateResultAdapter(val onClickItem: (Template) -> Unit) :
    BaseListAdapter<Template>(
        TemplateDiffCallback()
    ) {

    /**
     * Set from the parent in createBinding; binding skips the count label and thumbnail while it
     * is null.
     */
    private var context: Context? = null
    override fun createBinding(parent: ViewGroup, viewType: Int?): ViewDataBinding {
        this.context = parent.context
        return DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.item_template_result,
            parent,
            false
        )
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(
        binding: ViewDataBinding,
        item: Template,
        position: Int
    ) {
        // Bindings of any other type are left untouched.
        if (binding !is ItemTemplateResultBinding) return
        with(binding) {
            this.tvTitle.isSelected = true
            this.tvTitle.text = item.name

            // Templates typed "default" show only the centred bottom bar; all others show cover,
            // top bar and count unless imageCount is zero.
            val isOriginalSize: Boolean = item.type == "default"
            val llBottom = this.llBottom
            val ivCover = this.ivCover
            val llTop = this.llTop
            val tvCount = this.tvCount
            if (isOriginalSize) {
                llTop.hide()
                ivCover.hide()
                tvCount.hide()
                llBottom.gravity = Gravity.CENTER
            } else {
                llBottom.gravity = Gravity.CENTER_VERTICAL
                ivCover.show()
                llTop.show()
                tvCount.show()
                // With imageCount 3 the label reads "3 " plus the images string; a null context
                // gives "3 null".
                if (item.imageCount != 0) {
                    tvCount.text =
                        "${item.imageCount} ${
                            context?.getString(R.string.images)
                        }"
                } else {
                    // A zero count hides the same views as the default case, but the bottom bar
                    // keeps CENTER_VERTICAL gravity.
                    llTop.hide()
                    ivCover.hide()
                    tvCount.hide()
                }
            }

            // Each bind sets a handler capturing this item, so a reused row reports its current
            // Template.
            root.setSingleClick {
                onClickItem.invoke(item)
            }
            context?.let { context ->
                val isThumb = item.thumb.startsWith("http", true);
                // A thumb starting with http in any letter case loads through loadTemplateImage
                // with an asset placeholder; anything else is taken as a raw resource name.
                if (isThumb) {
                    context.loadTemplateImage(
                        path = item.thumb, assetPlaceholderPath = item.thumbAssetPlaceholderPath,
                        intoView = ivThumb,
                    )
                } else {
                    Glide.with(context).load(
                        Uri.parse(
                            "android.resource://${context.packageName}/raw/${item.thumb}"
                        )
                    ).centerCrop().into(ivThumb)
                }
            }
        }
    }

    /**
     * Does nothing for any input.
     */
    override fun bind(binding: ViewDataBinding, item: Template) {

    }

}
