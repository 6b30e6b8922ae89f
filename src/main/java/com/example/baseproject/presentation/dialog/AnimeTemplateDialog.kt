/*
 * A dialog that describes one template, rebuilt from a JSON argument. It shows the template's
 * name, its description, an asset thumbnail and a numbered list of sign hands. onCreate must parse
 * the template before the base class calls initView, which fills the views. bindView wires closing
 * and playing, and loadData does nothing.
 */
package com.example.baseproject.presentation.dialog

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.example.baseproject.base.BaseDialogFragment
import com.example.baseproject.databinding.DialogAnimeBinding
import com.example.baseproject.model.Template
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.sdk.android_xcore.common.setSingleClick
import app.core.AnimeSignHandRow
import app.core.AnimeTemplateDismissAction
import app.core.SignHandAnimeAdapter
import app.core.SignHandResolver
import app.core.TemplateFragmentCallbacks

class AnimeTemplateDialog : BaseDialogFragment<DialogAnimeBinding>(DialogAnimeBinding::inflate) {

    private val gson = Gson()

    /**
     * Set in onCreate from the JSON argument; initView and initSignHands read it, so it must be
     * set before the view is built.
     */
    lateinit var template: Template

    /**
     * Fixed at true and returned from isFullScreen, so the base dialog is always told to use its
     * full-screen form.
     */
    private val dimBackground = true

    private val adapter = SignHandAnimeAdapter()

    var listener: TemplateFragmentCallbacks? = null

    override fun setupCallbacks() {
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val templateJson = arguments?.getString("arg_template_json").orEmpty()
        template = gson.fromJson(templateJson, Template::class.java)
    }

    override fun isFullScreen(): Boolean {
        return dimBackground
    }

    override fun DialogAnimeBinding.bindView() {
        binding.clDimRoot.setSingleClick { dismissAllowingStateLoss() }
        // This empty listener consumes taps on the card, so only taps on the dimmed area around it
        // reach clDimRoot and close the dialog.
        binding.clDialog.setOnClickListener { }
        binding.ivClose.setSingleClick { dismissAllowingStateLoss() }
        // Play closes the dialog and hands the template to the listener.
        val onPlayClick = AnimeTemplateDismissAction(this@AnimeTemplateDialog, 2)
        binding.btnPlay.setSingleClick {
            onPlayClick()
        }
    }

    override fun DialogAnimeBinding.initView() {
        binding.tvName.text = template.name
        val context = requireContext()
        val rawDescription = this@AnimeTemplateDialog.template.description?.trim().orEmpty()
        // A description without spaces is treated as the name of a string resource
        binding.tvDescription.text = when {
            rawDescription.isEmpty() -> ""
            rawDescription.contains(" ") -> rawDescription
            else -> {
                val identifier =
                    context.resources.getIdentifier(rawDescription, "string", context.packageName)
                // getIdentifier returns 0 when no such string exists, so "intro_text" resolves
                // only if that resource is defined and otherwise shows as written.
                if (identifier != 0) context.getString(identifier) else rawDescription
            }
        }
        val thumbAnime = template.thumbAnime?.trim().orEmpty()
        // Files load from the app's assets under template/anime_bg. A blank name clears the image
        // so no earlier drawable stays visible.
        if (thumbAnime.isNotEmpty()) {
            Glide.with(requireContext())
                .load("file:///android_asset/template/anime_bg/$thumbAnime").centerCrop().into(binding.ivThumb)
        } else {
            binding.ivThumb.setImageDrawable(null)
        }
        initSignHands(binding)
    }

    private fun initSignHands(binding: DialogAnimeBinding) {
        // Rows run left to right and wrap onto new lines, so chip widths can vary with the text.
        val flexboxLayoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }

        binding.rcvSignHand.apply {
            layoutManager = flexboxLayoutManager
            adapter = this@AnimeTemplateDialog.adapter
            setHasFixedSize(false)
        }

        val context = requireContext()
        // Blank keys are dropped before numbering, so ["a", " ", "b"] yields rows 1 and 2 with no
        // gap.
        val rows = (template.signHands.orEmpty()).filterNot { it.isBlank() }.mapIndexed { index, key ->
            AnimeSignHandRow(
                index + 1,
                SignHandResolver.displayName(context, key),
                SignHandResolver.iconRes(key)
            )
        }
        // The whole list is replaced, so a full notifyDataSetChanged is used rather than
        // item-level updates.
        adapter.items.clear()
        adapter.items.addAll(rows)
        adapter.notifyDataSetChanged()
        // With no rows, both the heading and the list are hidden instead of showing an empty
        // section.
        if (rows.isEmpty()) {
            binding.tv1.visibility = View.GONE
            binding.rcvSignHand.visibility = View.GONE
        } else {
            binding.tv1.visibility = View.VISIBLE
            binding.rcvSignHand.visibility = View.VISIBLE
        }
    }

    override fun loadData() {
    }
}
