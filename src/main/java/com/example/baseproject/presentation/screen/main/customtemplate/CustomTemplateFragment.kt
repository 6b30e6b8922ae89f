/*
 * Drives a four-step card builder: pick a purpose, pick a template, enter texts and optional
 * photos, then set the finger-action labels. showStep changes which sections are visible. The
 * adapters are made by invoking CustomTemplateFunction with this fragment, and the step navigators
 * on the back and next buttons also receive it. Template data comes from the activity-scoped
 * TemplateViewModel, while selectedCategory, selectedTemplate, actionLabels and the image
 * adapter's list hold the choices the steps share. Before opening the image gallery, the step,
 * category, template id and photo URIs go into the back stack entry's savedStateHandle;
 * onViewBound reads them back and merges the gallery's picks through addSelectedImages.
 */
package com.example.baseproject.presentation.screen.main.customtemplate

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentCustomTemplateBinding
import com.example.baseproject.model.FontItem
import com.example.baseproject.model.Template
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show
import app.core.ActionAdapter
import app.core.ActionLabelAdapter
import app.core.CustomTemplateFunction
import app.core.CustomTemplateNavigator
import app.core.FontListAdapter
import app.core.ImageUploadAdapter
import app.core.PurposeAdapter
import app.core.TemplateAdapter
import app.core.TemplateViewModel
import app.core.loadTemplateImage

/**
 * The current step lives in stepProgress.currentStep. The fields below belong to the fragment
 * rather than the view, so the choices survive when the view is destroyed and rebuilt while the
 * fragment stays on the back stack.
 */
class CustomTemplateFragment : BaseFragment<FragmentCustomTemplateBinding>(
    FragmentCustomTemplateBinding::inflate
) {

    /**
     * Scoped to the activity, so the template list and loading state are the instance the
     * activity's other fragments see, and they outlive this fragment's view.
     */
    private val viewModel by activityViewModels<TemplateViewModel>()

    /** The shared view model the custom template's texts, labels and font go to. */
    fun getTemplateViewModel() = viewModel

    /**
     * Purpose chosen in step 0. While null, the next button keeps its gray look and a newly
     * arrived template list is not filtered.
     */
    var selectedCategory: String? = null

    /**
     * Null until a template is picked or auto-selected. Its imageCount caps how many photos are
     * kept, and 5 is used while it is null.
     */
    var selectedTemplate: Template? = null
    /**
     * Holds the chosen photo URIs as selectedImages. It is lateinit because onViewBound creates
     * it, so code that can run earlier checks isInitialized first.
     */
    lateinit var imageUploadAdapter: ImageUploadAdapter

    // Trạng thái bàn phím, cập nhật trong layoutListener
    private var isKeyboardOpen = false

    // Lắng nghe dữ liệu từ viewModel
    override fun initData() {
        viewModel.loadingLive.observe(viewLifecycleOwner) { _ ->
        }
        // Each new template list is filtered again for the current purpose, so a list that arrives
        // after the purpose was picked still fills the template row.
        viewModel.templatesLive.observe(viewLifecycleOwner) { _ ->
            selectedCategory?.let { filterTemplates(it) }
        }
    }

    // Gắn các listener cho nút bấm và ô nhập
    override fun FragmentCustomTemplateBinding.initListener() {
        // Back walks through the steps and leaves the screen from step 0; next checks the step's
        // choice and, on the last step, hands the template to its recording screen.
        btnBack.setSingleClick(onClick = CustomTemplateNavigator(this, this@CustomTemplateFragment, 0))
        btnNext.setSingleClick(onClick = CustomTemplateNavigator(this, this@CustomTemplateFragment, 1))
        // Done only clears focus. Returning false leaves the action unconsumed, so the editor's
        // default handling for it still runs.
        etMainMessage.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                view.clearFocus()
            }
            false
        }
        etSubtext.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                view.clearFocus()
            }
            false
        }
        etMainMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Mirrors the input into the preview and falls back to the placeholder string when the
            // input is blank. The counter shows the length against 30, so "Hello" gives 5/30.
            // Nothing here cuts the text at 30.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                tvMainText.text = if (text.isBlank()) getString(R.string.main_text) else text
                tvCounterMain.text = "${text.length}/30"
            }
        })
        // Same mirroring and counting for the second preview line.
        etSubtext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                tvSubText.text = if (text.isBlank()) getString(R.string.subtext) else text
                tvCounterSub.text = "${text.length}/30"
            }
        })
        // Tapping anywhere on the root outside the fields takes focus from both of them.
        root.setOnClickListener {
            etMainMessage.clearFocus()
            etSubtext.clearFocus()
        }
    }

    // Hàm showStep: cập nhật UI theo bước
    fun showStep(step: Int) = with(binding) {
        // Every branch sets the same eight sections, so the result does not depend on which step
        // was shown before. A value outside 0 to 3 matches no branch and leaves the views as they
        // were.
        when (step) {
            0 -> { // Chọn mục đích
                show(containerPurpose)
                hide(imgBottom)
                hide(ctlChooseCardStyle)
                hide(ctlCustomContext)
                hide(ctlChooseAction)
                hide(clPreview)
                hide(tvMainText)
                hide(tvSubText)
            }

            1 -> { // Chọn template
                hide(containerPurpose)
                show(imgBottom)
                show(ctlChooseCardStyle)
                // Nếu chưa có template nào được chọn, auto-select template đầu tiên
                if (selectedTemplate == null) {
                    // When nothing is chosen, the first row is highlighted. Both the old and new
                    // positions are redrawn so the previous highlight clears, and then the
                    // adapter's onClick runs with that template as if it had been tapped.
                    val adapter = templateAdapter
                    if (adapter.templates.size > 0) {
                        val oldPos = adapter.selectedPosition
                        adapter.selectedPosition = 0
                        adapter.notifyItemChanged(oldPos)
                        adapter.notifyItemChanged(adapter.selectedPosition)
                        adapter.onClick(adapter.templates[0])
                    }
                }
                hide(ctlCustomContext)
                hide(ctlChooseAction)
                show(clPreview)

                hide(tvMainText)
                hide(tvSubText)
            }

            2 -> { // Nhập nội dung / upload hình tuỳ template
                hide(containerPurpose)
                show(imgBottom)
                hide(ctlChooseCardStyle)
                show(ctlCustomContext)
                hide(ctlChooseAction)
                show(clPreview)

                show(tvMainText)
                show(tvSubText)

                // Logic show/hide cho nhập hình
                val canUpload =
                    selectedTemplate?.type == "custom" && selectedTemplate?.imageCount?.let { it > 0 } == true

                Log.d("appdev_template", "can: $canUpload")
                val containerImageUpload = clImageUploadContainer
                val switchUploadImage = switchImages
                val imageConainer = imageContainer
                // canUpload is true only for a template of type "custom" whose imageCount is above
                // zero. No template, another type, or imageCount 0 all give false and hide the
                // photo section.
                if (canUpload) {
                    show(imageConainer)
                    // Once onViewBound has attached its listener to switchImages, switching it on
                    // here runs that listener. With no photo chosen yet, the listener opens the
                    // gallery.
                    switchUploadImage.isChecked = true
                    show(containerImageUpload)
                    // The check is needed because onViewBound calls showStep before it creates the
                    // adapter the first time.
                    if (this@CustomTemplateFragment::imageUploadAdapter.isInitialized) updateEmptyState(imageUploadAdapter.selectedImages)

                } else {
                    hide(imageConainer)
                    switchUploadImage.isChecked = false
                    hide(containerImageUpload)
                }
            }

            3 -> { // Chọn action
                hide(containerPurpose)
                show(imgBottom)
                hide(ctlChooseCardStyle)
                hide(ctlCustomContext)
                show(ctlChooseAction)
                show(clPreview)

                hide(tvMainText)
                hide(tvSubText)
            }
        }
    }

    // Update trạng thái nút next
    fun updateNextButton() {
        // Only whether a purpose is chosen decides the look; the template and texts play no part.
        // Setting the white text color needs a context, so it is skipped while the fragment is
        // detached.
        if (selectedCategory == null) {
            binding.btnNext.setBackgroundResource(R.drawable.bg_next_custom_null)
            binding.btnNext.setTextColor(android.graphics.Color.GRAY)
        } else {
            binding.btnNext.setBackgroundResource(R.drawable.bg_next_custom)
            context?.let {
                binding.btnNext.setTextColor(
                    androidx.core.content.ContextCompat.getColor(
                        it, R.color.white
                    )
                )
            }
        }
    }

    /**
     * Each adapter is made once per fragment by invoking CustomTemplateFunction with this fragment
     * and a number, and the result is cast to the expected type. Being lazy and held by the
     * fragment, the same adapter is attached again to the recycler views of a rebuilt view.
     */
    val categoryAdapter by lazy { CustomTemplateFunction(this, 0)() as PurposeAdapter }

    val templateAdapter by lazy { CustomTemplateFunction(this, 2)() as TemplateAdapter }

    /**
     * Font choices, each pairing a display name with a font file name. Only the first one passes
     * true as its third argument.
     */
    val fontItems = listOf(
        FontItem("Stander", "bricolage_grotesque_bold.ttf", true),
        FontItem("Classic", "inter_semibold.ttf"),
        FontItem("Great", "greatvibes.ttf"),
        FontItem("Nova", "novasquare.ttf"),
        FontItem("Banner", "agbalumo_banner.ttf")
    )
    private val styleAdapter by lazy { CustomTemplateFunction(this, 3)() as FontListAdapter }

    /**
     * Label per finger-action name, kept across template switches. selectTemplate fills only the
     * names that are missing, so a label set earlier survives choosing another template with the
     * same action.
     */
    val actionLabels = mutableMapOf<String, String>()

    private val actionAdapter by lazy { CustomTemplateFunction(this, 4)() as ActionLabelAdapter }

    /**
     * Counts the keyboard as open when the part hidden below the visible frame exceeds 15% of the
     * root height. With a root 2000 px tall and a visible bottom at 1200, the hidden 800 is more
     * than 300, so the flag becomes true.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val rect = android.graphics.Rect()
        binding.root.getWindowVisibleDisplayFrame(rect)
        val screenHeight = binding.root.height
        val keypadHeight = screenHeight - rect.bottom
        isKeyboardOpen = keypadHeight > screenHeight * 0.15
    }

    /**
     * Order matters here. Saved keys are read before showStep so the restored step's sections
     * appear, and the adapters are attached after that. The switch listener is set only after
     * restored images have switched it on, so a restore never opens the gallery.
     */
    override fun FragmentCustomTemplateBinding.onViewBound() {
        // Thiết lập tổng số bước là 4
        stepProgress.totalSteps = 4

        // Khôi phục bước hiện tại từ savedStateHandle nếu có
        val currentBackStackEntry = findNavController().currentBackStackEntry
        val savedStateHandle = currentBackStackEntry?.savedStateHandle
        val restoredStep = savedStateHandle?.get<Int>("custom_template_current_step")
        // Only 0 to 3 is accepted. A missing or out-of-range value such as 5 starts at step 0, and
        // in that case the key is left in place.
        val stepToRestore = if (restoredStep != null && restoredStep in 0..3) {
            // Xóa key sau khi đã lấy
            savedStateHandle?.remove<Int>("custom_template_current_step")
            restoredStep
        } else {
            0
        }

        // Thiết lập số bước hiện tại
        stepProgress.currentStep = stepToRestore

        // Khôi phục selectedCategory từ savedStateHandle nếu có
        if (savedStateHandle != null) {
            val savedCategory = savedStateHandle.get<String>("custom_template_selected_category")
            if (savedCategory != null) {
                selectedCategory = savedCategory
                // Xóa key sau khi đã lấy
                savedStateHandle.remove<String>("custom_template_selected_category")
            }
        }

        // Khôi phục selectedTemplate từ savedStateHandle nếu có (lưu template id)
        if (savedStateHandle != null) {
            val savedTemplateId =
                savedStateHandle.get<String>("custom_template_selected_template_id")
            if (savedTemplateId != null) {
                // Tìm template từ viewModel.templatesLive.value
                val templates = viewModel.templatesLive.value ?: emptyList()
                // The id is matched against whatever list the view model holds right now. With no
                // list or no match, selectedTemplate becomes null.
                selectedTemplate = templates.find { it.id == savedTemplateId }
                // Xóa key sau khi đã lấy
                savedStateHandle.remove<String>("custom_template_selected_template_id")
            }
        }

        // Khôi phục selectedImages từ savedStateHandle nếu có (lưu danh sách URI string)
        val savedImageUris =
            savedStateHandle?.get<ArrayList<String>>("custom_template_selected_images")
        // The saved URI strings stay in the local variable and are applied below, once the image
        // adapter exists.
        if (savedImageUris != null) {
            // Xóa key sau khi đã lấy
            savedStateHandle?.remove<ArrayList<String>>("custom_template_selected_images")
        }

        // Nhận selected images từ ImageGalleryFragment nếu có
        val newSelectedImages =
            savedStateHandle?.get<ArrayList<String>>("image_gallery_selected_images")

        // Thiết lập trạng thái ban đầu
        showStep(stepProgress.currentStep)

        rcvPurpose.adapter = categoryAdapter

        // Template cards are laid out in a single row that does not wrap.
        rcvItemCard.apply {
            val flexboxLayoutManager = FlexboxLayoutManager(this.context).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.NOWRAP
            }
            layoutManager = flexboxLayoutManager

            adapter = templateAdapter
        }

        rcvCustomizeAction.adapter = actionAdapter

        rcvFont.adapter = styleAdapter

        // Hiển thị text mặc định nếu ô nhập trống
        var mainText = etMainMessage.text?.toString() ?: ""
        if (mainText.isBlank()) {
            mainText = getString(R.string.main_text)
        }
        // The preview starts from whatever the fields already hold, which may be text restored
        // with the view, and falls back to the placeholder strings.
        binding.tvMainText.text = mainText
        var subText = etSubtext.text?.toString() ?: ""
        if (subText.isBlank()) {
            subText = getString(R.string.subtext)
        }
        binding.tvSubText.text = subText

        binding.tvCounterMain.text = "${etMainMessage.text?.length ?: 0}/30"
        binding.tvCounterSub.text = "${etSubtext.text?.length ?: 0}/30"
        updateNextButton()

        // Tải dữ liệu template khi fragment được khởi tạo
        context?.let { viewModel.loadData(it) }

        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        // Image Upload. Kept across views (as the other adapters): the gallery's result arrives
        // when the fragment starts, before this runs for the rebuilt view.
        if (!::imageUploadAdapter.isInitialized) imageUploadAdapter = ImageUploadAdapter(
            onBrowseClick = {
                openImageGallery()
            },
            onImagesChanged = {
                updateEmptyState(imageUploadAdapter.selectedImages)
            },
            onImageRemoved = {
                updateEmptyState(imageUploadAdapter.selectedImages)
            },
        )
        rvSelectedImages.adapter = imageUploadAdapter

        // Số ảnh tối đa của template đang chọn
        val imageCount = selectedTemplate?.imageCount ?: 5
        // Khôi phục ảnh đã lưu
        val restoredImages = savedImageUris
            ?.mapNotNull { uriStr -> runCatching { Uri.parse(uriStr) }.getOrNull() }
            ?: emptyList()
        // Restored URIs replace the adapter's list, capped by the current template's imageCount or
        // 5. The switch is turned on before its listener is attached below.
        if (restoredImages.isNotEmpty()) {
            imageUploadAdapter.updateImages(restoredImages, imageCount)
            switchImages.isChecked = true
            show(clImageUploadContainer)
        }
        // Passing restoredImages as the base merges the gallery's picks onto the list saved before
        // leaving rather than onto the adapter's current list. Duplicates and overflow are dropped
        // in addSelectedImages.
        if (newSelectedImages != null) {
            addSelectedImages(newSelectedImages, restoredImages)
        }

        // Nếu đã có template/category, trigger lại setup UI
        if (selectedTemplate != null) {
            // Runs the template setup again. Passing false means no click analytics are sent for
            // the restore.
            selectTemplate(selectedTemplate!!, false)
        }
        if (selectedCategory != null) {
            val adapter = categoryAdapter
            // Highlights the restored purpose. A category missing from listPurpose leaves the list
            // unhighlighted, and an old position of -1 is not redrawn.
            val idx = adapter.listPurpose.indexOf(selectedCategory)
            if (idx != -1) {
                val oldPos = adapter.selectedPosition
                adapter.selectedPosition = idx
                if (oldPos != -1) adapter.notifyItemChanged(oldPos)
                adapter.notifyItemChanged(adapter.selectedPosition)
            }
        }
        updateEmptyState(imageUploadAdapter.selectedImages)

        // Đăng ký nhận kết quả từ ImageGalleryFragment
        setFragmentResultListener("image_gallery_request") { _, bundle ->
            bundle.getStringArrayList("selected_images")?.let { addSelectedImages(it) }
        }

        // Lắng nghe callback từ ImageGalleryFragment
        findNavController().currentBackStackEntry?.savedStateHandle?.let { savedStateHandle ->
            savedStateHandle.getLiveData<java.util.ArrayList<String>>("image_gallery_selected_images")
                .observe(viewLifecycleOwner) { selectedImages ->
                    if (!selectedImages.isNullOrEmpty()) {
                        // Both this observer and the fragment result listener above feed
                        // addSelectedImages. A URI already in the list is skipped there, so picks
                        // arriving both ways are not added twice.
                        addSelectedImages(selectedImages)
                    }
                }
        }

        // Switching on with no photos opens the gallery at once; with photos, it only refreshes
        // which of the upload button and list shows. Switching off hides the section but keeps the
        // chosen photos.
        switchImages.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                show(clImageUploadContainer)
                if (imageUploadAdapter.selectedImages.isEmpty()) {
                    openImageGallery()
                } else {
                    updateEmptyState(imageUploadAdapter.selectedImages)
                }
            } else {
                hide(clImageUploadContainer)
            }
        }

        btnUploadPhotosLong.setSingleClick {
            openImageGallery()
        }
        // Matches the section to the switch's final state, covering the case where neither a
        // restore nor step 2 turned the switch on.
        clImageUploadContainer.visibility =
            if (!(switchImages.isChecked)) View.GONE else View.VISIBLE
        updateEmptyState(imageUploadAdapter.selectedImages)
    }

    // Chọn template và cập nhật preview
    fun selectTemplate(template: Template, isOnClick: Boolean) {
        // Analytics events are sent only for user taps. Restores and auto-selection pass false.
        if (isOnClick) {
            logEventWithVersion("custom_template_item_${template.id}_click")
            val key = if (template.imageCount > 0) "template_has_image_click" else "template_no_image_click"
            logEventWithVersion(key)
        }
        selectedTemplate = template
        // Hands the current photos back to the adapter together with the new template's
        // imageCount, so the adapter works with the new limit.
        imageUploadAdapter.updateImages(imageUploadAdapter.selectedImages, template.imageCount)
        // Clears the old preview before loading, so a slow or failing load does not leave the
        // previous template's image showing.
        binding.imgPreview.setImageResource(0)
        // Web thumbnails go through loadTemplateImage with the template's asset placeholder path.
        // Any other value is treated as an asset path.
        if (template.thumb.startsWith("http", ignoreCase = true)) {
            context.loadTemplateImage(
                template.thumb,
                template.thumbAssetPlaceholderPath,
                binding.imgPreview,
                null
            )
        } else {
            val glideSource =
                "file:///android_asset/" + template.thumb.substringAfter("file:///android_asset/")
                    .trimStart('/')
            // A raw resource URI built from the thumb value serves as the first image shown.
            // Building it needs a context for the package name.
            val placeholderUri = context?.let {
                Uri.parse("android.resource://${it.packageName}/raw/${template.thumb}")
            }
            val requestBuilder = Glide.with(binding.imgPreview).load(glideSource)
            // The thumbnail request is a clone of the main one with its error and placeholder
            // drawables cleared. It inherits the main request's options but shows nothing of its
            // own if it fails.
            val thumbBuilder = if (placeholderUri != null) {
                requestBuilder
                    .thumbnail(
                        requestBuilder.clone().error(null as Drawable?).placeholder(null as Drawable?)
                            .load(placeholderUri)
                    )
            } else {
                requestBuilder.thumbnail(null as RequestBuilder<Drawable>?)
            }
            thumbBuilder.into(binding.imgPreview)
        }
        // rcvAction lists every action of the template, while the editable label list below gets
        // only the three finger actions.
        val actionItems = template.actions.toList()
        val actionAdapter = ActionAdapter(actionItems)
        binding.rcvAction.adapter = actionAdapter
        val customActionNames = setOf("One Finger", "Two Finger", "Three Finger")
        val customActions = template.actions.filter { it.name in customActionNames }
        for (action in customActions) {
            if (!actionLabels.containsKey(action.name)) {
                // Default labels are the finger counts "1", "2" and "3". They are written only
                // when the name has no label yet.
                actionLabels[action.name] = when (action.name) {
                    "One Finger" -> "1"
                    "Two Finger" -> "2"
                    "Three Finger" -> "3"
                    "Heart Pose" -> "❤️"
                    else -> ""
                }
            }
        }
        // The lazy label adapter is reused, given the filtered list, then fully redrawn.
        val actionAdapter2 = this.actionAdapter
        actionAdapter2.actions = customActions
        actionAdapter2.notifyDataSetChanged()
    }

    /**
     * Saves the step, category, template id and photo URIs to this entry's savedStateHandle, which
     * onViewBound reads back when the view is built again. A null category or template, or an
     * empty photo list, writes no key for it.
     */
    fun openImageGallery() {
        val currentBackStackEntry = findNavController().currentBackStackEntry
        currentBackStackEntry?.savedStateHandle?.let { savedStateHandle ->
            savedStateHandle.set("custom_template_current_step", binding.stepProgress.currentStep)
            selectedCategory?.let {
                savedStateHandle.set("custom_template_selected_category", it)
            }
            selectedTemplate?.id?.let {
                savedStateHandle.set("custom_template_selected_template_id", it)
            }

            // Lưu danh sách ảnh đã chọn dưới dạng ArrayList<String>
            val selectedImages = imageUploadAdapter.selectedImages
            val selectedImageStrings = selectedImages.map { it.toString() }
            if (selectedImageStrings.isNotEmpty()) {
                savedStateHandle.set(
                    "custom_template_selected_images",
                    ArrayList(selectedImageStrings)
                )
            }
        }

        val imgCount = selectedTemplate?.imageCount ?: 5
        // Free slots for the gallery: a template with imageCount 3 and one photo chosen gives 2,
        // and three photos chosen give 0.
        val remaining = (imgCount - imageUploadAdapter.selectedImages.size).coerceAtLeast(0)
        // With no free slot a toast is shown and nothing opens. The keys above have already been
        // written at this point.
        if (remaining <= 0) {
            context?.let {
                Toast.makeText(
                    it, "Đã đủ số lượng ảnh cho template này", Toast.LENGTH_SHORT
                ).show()
            }
            return
        }
        // Tells the gallery to return a result and to allow at most the remaining count.
        val bundle = Bundle().apply {
            putBoolean("is_for_result", true)
            putInt("max_selection", remaining)
        }
        findNavController().navigate(R.id.imageGalleryFragment, bundle)
    }

    // Hiện nút upload khi chưa có ảnh, ngược lại hiện danh sách ảnh
    private fun updateEmptyState(images: ArrayList<Uri>) = with(binding) {
        if (images.isEmpty()) {
            show(btnUploadPhotosLong)
            hide(rvSelectedImages)
        } else {
            hide(btnUploadPhotosLong)
            show(rvSelectedImages)
        }
    }

    // Lọc danh sách template theo category
    fun filterTemplates(category: String) {

        // Filters the view model's current list. With nothing loaded, the template row becomes
        // empty.
        val allTemplates = viewModel.templatesLive.value ?: emptyList()

        // "All" keeps every template; any other string must equal the template's category exactly.
        val filter = if (category == "All") {
            allTemplates
        } else {
            allTemplates.filter { it.category == category }
        }

        templateAdapter.templates = filter
        templateAdapter.notifyDataSetChanged()

        // Nếu có template, tự động chọn cái đầu tiên và set lại selectedTemplate
        if (filter.isNotEmpty() && selectedTemplate == null) {
            // With nothing chosen yet, the first match becomes the selection, both in the adapter
            // by id and through selectTemplate without analytics.
            val first = filter.first()
            selectedTemplate = first
            templateAdapter.selectTemplate(first.id)
            selectTemplate(first, false)
        } else if (selectedTemplate != null) {
            // Đã có template được chọn, đảm bảo adapter selectedPosition đúng
            val selectedId = selectedTemplate?.id
            // An existing selection is kept even when it is absent from the new filtered list; the
            // adapter is only told its id.
            if (selectedId != null) {
                templateAdapter.selectTemplate(selectedId)
            }
        }
    }

    override fun onDestroyView() {
        // The listener reads binding, so it is detached while the view still exists. The root is
        // already off the window here; the listener sits in the window's observer it joined.
        requireActivity().window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDestroyView()
    }

    /**
     * Thêm các ảnh mới vào danh sách hiện có, không vượt quá số ảnh của template
     * và bỏ qua ảnh trùng.
     */
    fun addSelectedImages(images: ArrayList<String>, existingImages: List<Uri>? = null) {
        // Strings that fail to parse are dropped.
        val uris = images.mapNotNull { runCatching { Uri.parse(it) }.getOrNull() }

        val imgCount = selectedTemplate?.imageCount ?: 5
        // The base is copied, so the loop changes neither the adapter's list nor the caller's.
        // With imageCount 3 and base [a], picks [a, b, c, d] add b and c, skip a as a duplicate
        // and drop d, giving [a, b, c].
        val oldImages = ArrayList(existingImages ?: imageUploadAdapter.selectedImages)

        for (uri in uris) {
            if (oldImages.size < imgCount && uri !in oldImages) {
                oldImages.add(uri)
            }
        }

        imageUploadAdapter.updateImages(oldImages, imgCount)
        updateEmptyState(oldImages)

        // Any photo switches the section on, while an empty result leaves the switch as it was.
        // The gallery key is then removed, so the same picks are not merged again when the view is
        // next built.
        if (oldImages.isNotEmpty()) {
            binding.switchImages.isChecked = true
            show(binding.clImageUploadContainer)
        }
        // Xoá kết quả đã xử lý
        findNavController().currentBackStackEntry?.savedStateHandle?.remove<java.util.ArrayList<String>>(
            "image_gallery_selected_images"
        )
    }
}
