/*
 * Fills each template cell. It loads the thumbnail from the web or from a raw resource, sets the
 * name, shows or hides the hot, new, photo-count and lock views, and passes a tap to onItemClick.
 * All drawing happens in bind, and bindItem is left empty.
 */
package app.core

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide
import com.example.baseproject.R
import com.example.baseproject.databinding.ItemChooseTemplateBinding
import com.example.baseproject.model.Template
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show

/**
 * One page of the template chooser: the category's templates with their thumbnail, hot and new
 * badges and photo count; a hot template that now needs a reward ad shows its lock. A tap hands
 * the template to onItemClick.
 */
class CategoryGridAdapter(val onItemClick: (Template) -> Unit) : BaseListAdapter<Template>(TemplateDiffCallback()) {

    override fun createBinding(parent: ViewGroup, viewType: Int?): ViewDataBinding =
        DataBindingUtil.inflate<ItemChooseTemplateBinding>(
            LayoutInflater.from(parent.context), R.layout.item_choose_template, parent, false
        )

    override fun bind(binding: ViewDataBinding, item: Template) {
        if (binding !is ItemChooseTemplateBinding) return
        val context = binding.root.context
        if (item.thumb.startsWith("http", true)) {
            context.loadTemplateImage(item.thumb, item.thumbAssetPlaceholderPath, binding.thumb)
        } else {
            Glide.with(context).load(Uri.parse("android.resource://${context.packageName}/raw/${item.thumb}"))
                .centerCrop().into(binding.thumb)
        }
        binding.root.findViewById<TextView>(R.id.name).text = item.name
        if (item.isHot) binding.clHot.show() else binding.clHot.hide()
        // The new badge shows only when the template is not hot, so a template that is both hot
        // and new shows just the hot badge.
        if (!item.isHot && item.isNew) binding.clNew.show() else binding.clNew.hide()
        // A count of 0 or less hides both the number and its icon.
        if (item.imageCount > 0) {
            binding.tvImageCount.text = item.imageCount.toString()
            binding.tvImageCount.show()
            binding.iconCount.show()
        } else {
            binding.tvImageCount.hide()
            binding.iconCount.hide()
        }
        // Every optional view is shown or hidden on each bind, so a recycled cell keeps nothing
        // from its earlier template.
        if (HotTemplatePlays.canPlay(item)) binding.lockView.show() else binding.lockView.hide()
        binding.root.setSingleClick { onItemClick(item) }
    }

    override fun bindItem(binding: ViewDataBinding, item: Template, position: Int) {}
}
