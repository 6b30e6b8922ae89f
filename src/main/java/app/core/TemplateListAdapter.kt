/*
 * Shows Template items in four row layouts: IAP banner, request-template banner, anime template
 * and regular template. getItemViewType picks the layout from the item's type and the
 * hasAnimeTemplates flag, createBinding inflates the matching binding and records the parent's
 * context, and bindItem fills the row by checking which binding class it got. Thumbnails load
 * through Glide, and onViewRecycled cancels those loads so that reused rows don't get stale
 * images. Clicks go through TemplateClickHandler and BannerClickHandler, and each is given this
 * adapter.
 */
package app.core

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide
import com.example.baseproject.R
import com.example.baseproject.databinding.ItemBannerIapBinding
import com.example.baseproject.databinding.ItemBannerRequestTemplateBinding
import com.example.baseproject.databinding.ItemTemplateAnimeBinding
import com.example.baseproject.databinding.ItemTemplateBinding
import com.example.baseproject.model.Template
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show

/**
 * Adapter for the template list: regular and anime templates plus the IAP and
 * request-template banners.
 */
class TemplateListAdapter(
    val onClickItem: TemplateFragmentCallbacks,
    val bannerClick: TemplateAction2,
    val onRequestBannerClick: TemplateAction2,
    val onItemAction: Function1<Any?, Any?>,
    val hasAnimeTemplates: Boolean
) : BaseListAdapter<Template>(TemplateDiffCallback()) {
    /**
     * Taken from the parent in createBinding, so it stays null until the first row is created;
     * while it is null, thumbnails are skipped.
     */
    var context: Context? = null
    /**
     * Text for the IAP banner row, read only when that row is bound, so a change shows only after
     * the row is rebound; null shows as an empty string.
     */
    var bannerTitle: String? = null
    var bannerSubtitle: String? = null

    override fun bind(binding: ViewDataBinding, item: Template) {
    }

    override fun bindItem(binding: ViewDataBinding, item: Template, position: Int) {
        val it = item
        when (binding) {
            is ItemTemplateBinding -> {
                // The count view has no field of its own in the binding.
                val tvImageCount = binding.root.findViewById<TextView>(R.id.tvImageCount)
                // Type "default" hides the title, card and count; other types show them only when
                // imageCount is non-zero, so 5 gives "5 " followed by the images string.
                if (it.type == "default") {
                    binding.llTitle.hide()
                    binding.cv1.hide()
                    tvImageCount.hide()
                } else {
                    binding.cv1.show()
                    binding.llTitle.show()
                    tvImageCount.show()
                    if (it.imageCount != 0) {
                        tvImageCount.text = "${it.imageCount} ${context?.getString(R.string.images)}"
                    } else {
                        binding.llTitle.hide()
                        binding.cv1.hide()
                        tvImageCount.hide()
                    }
                }

                val ctx1: Context? = context
                if (ctx1 != null) {
                    val thumb = it.thumb
                    val target = binding.thumb
                    // Clearing the drawable first keeps a reused row from showing the previous
                    // template's thumbnail while the new one loads.
                    target.setImageDrawable(null)
                    target.show()
                    if (thumb.startsWith("http", true)) {
                        val thumbPath = it.thumbAssetPlaceholderPath
                        val onLoadResult = MultiFunction(27)
                        if (thumb.isBlank()) {
                            onLoadResult.invoke(false)
                        } else {
                            // Any earlier request on this view is cleared before the new one is
                            // queued; the asset placeholder shows while the remote thumbnail loads.
                            Glide.with(target).clear(target)
                            ctx1.loadTemplateImage(thumb, thumbPath, target, onLoadResult::invoke)
                        }
                    } else {
                        val boundImageLoader2 = ctx1.packageName
                        val dataUri = "android.resource://" + boundImageLoader2 + "/raw/" + thumb
                        val create = Uri.parse(dataUri)

                        Glide.with(ctx1).load(create).centerCrop().into(target)
                    }
                }
                binding.name.isSelected = true
                binding.name.text = it.name

                // Hot wins over new here, while anime rows check new first, so an item that is
                // both shows a different badge in each layout.
                val hot = it.isHot
                if (hot) {
                    binding.clHot.show()
                    binding.root.findViewById<View>(R.id.clNew).hide()
                } else if (it.isNew) {
                    binding.root.findViewById<View>(R.id.clNew).show()
                    binding.clHot.hide()
                } else {
                    binding.clHot.hide()
                    binding.root.findViewById<View>(R.id.clNew).hide()
                }

                // The handler gets the item and this adapter; kind 0 is used here and kind 1 for
                // anime rows.
                val templateCallback = TemplateClickHandler(it, this, 0)
                binding.root.setSingleClick(onClick = templateCallback)
            }
            is ItemBannerIapBinding -> {
                binding.tvCancel.text = bannerTitle ?: ""
                val localSubtitle = bannerSubtitle
                val text = localSubtitle ?: ""
                binding.tvUnlockPrice.text = text
                binding.tvUnlock.isSelected = true
                binding.tvUnlockPrice.isSelected = true
                // Both banners share BannerClickHandler; kind 0 is the IAP banner and kind 1 the
                // request banner.
                val bannerCallback = BannerClickHandler(this, 0)
                binding.root.setSingleClick(onClick = bannerCallback)
            }
            is ItemBannerRequestTemplateBinding -> {
                val bannerAction = BannerClickHandler(this, 1)
                binding.root.setSingleClick(onClick = bannerAction)
            }
            is ItemTemplateAnimeBinding -> {
                binding.tvName.isSelected = true
                binding.tvName.text = it.name

                // Only non-blank sign names count, and a null list gives 0; for example ["a", " ",
                // "b"] shows 2 followed by the sign string.
                var signCount = 0
                it.signHands?.forEach { signName ->
                    if (!signName.isBlank()) {
                        signCount++
                    }
                }
                val signLabel = context?.getString(R.string.sign) ?: ""
                binding.root.findViewById<TextView>(R.id.tvHandSign).text = "$signCount $signLabel"
                val ctx2 = context
                if (ctx2 != null) {
                    val animeThumb = binding.ivThumb
                    animeThumb.setImageDrawable(null)
                    // A null or whitespace-only thumbAnime leaves the image cleared; otherwise the
                    // trimmed name loads from the template/anime_bg assets folder.
                    val animeThumbPath = it.thumbAnime?.let { thumbAnime -> thumbAnime.trim() } ?: ""
                    if (animeThumbPath.isNotEmpty()) {
                        val animPath = "file:///android_asset/template/anime_bg/$animeThumbPath"
                        Glide.with(ctx2).load(animPath).centerCrop().into(animeThumb)
                    }
                }

                val isNewItem = it.isNew
                if (isNewItem) {
                    binding.root.findViewById<View>(R.id.clNew).show()
                    binding.clHot.hide()
                } else if (it.isHot) {
                    binding.clHot.show()
                    binding.root.findViewById<View>(R.id.clNew).hide()
                } else {
                    binding.clHot.hide()
                    binding.root.findViewById<View>(R.id.clNew).hide()
                }

                val animeCallback = TemplateClickHandler(it, this, 1)
                binding.root.setSingleClick(onClick = animeCallback)
            }
        }
    }

    /**
     * The view type numbers must match getItemViewType: 1, 2 and 3 pick the two banners and the
     * anime row, and any other value, null included, inflates the regular template row.
     */
    override fun createBinding(parent: ViewGroup, viewType: Int?): ViewDataBinding {
        context = parent.context
        val binding = when (viewType) {
            1 -> {
                DataBindingUtil.inflate<ItemBannerIapBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.item_banner_iap, parent, false)
            }
            2 -> {
                DataBindingUtil.inflate<ItemBannerRequestTemplateBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.item_banner_request_template, parent, false)
            }
            3 -> {
                DataBindingUtil.inflate<ItemTemplateAnimeBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.item_template_anime, parent, false)
            }
            else -> {
                DataBindingUtil.inflate<ItemTemplateBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.item_template, parent, false)
            }
        }
        return binding
    }

    /**
     * Banner types come first; when hasAnimeTemplates is set, every other item uses the anime
     * layout, so one adapter never mixes anime and regular template rows.
     */
    override fun getItemViewType(position: Int): Int {
        val it = getItem(position)
        return if (it.type == "banner") {
            1
        } else if (it.type == "banner_request") {
            2
        } else if (hasAnimeTemplates) {
            3
        } else {
            0
        }
    }

    /**
     * Clearing the Glide request on the thumbnail stops a load still in flight from filling a view
     * that now belongs to another item; banner rows load no images and need nothing here.
     */
    override fun onViewRecycled(holder: BindingViewHolder) {
        super.onViewRecycled(holder)
        when (val binding = holder.binding) {
            is ItemTemplateBinding -> {
                Glide.with(binding.thumb).clear(binding.thumb)
            }
            is ItemTemplateAnimeBinding -> {
                val recycleBinding: ImageView = binding.ivThumb
                Glide.with(recycleBinding).clear(recycleBinding)
            }
        }
    }
}
