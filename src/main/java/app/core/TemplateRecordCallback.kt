/*
 * Routes several screen callbacks through one function object: the caseIndex fixed at construction
 * picks which branch of invoke runs, and each branch casts the untyped input to the type it
 * expects. The branches handle music selection, the record button, building action lists, showing
 * the action dialog, applying a chosen template, and forwarding face, pose and hand landmarks. All
 * state lives on the fragment and its binding, which the branches read and change in place.
 * Landmark branches do not draw anything themselves; they hand their data to the GL surface
 * through queueEvent so it is used on the GL thread.
 */
package app.core

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentResultListener
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.example.baseproject.R
import com.example.baseproject.model.MusicData
import com.example.baseproject.model.SignHand
import com.example.baseproject.model.Template
import com.example.baseproject.model.TemplateAction
import com.example.baseproject.presentation.dialog.ActionListDialog
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.adapter.SignHandAdapter
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.utils.PlayerInstance

/**
 * Implementing (Any?) -> Unit lets one class stand in for several listener lambdas; the caller
 * must pass input of the type the chosen branch casts to, otherwise the cast throws.
 */
class TemplateRecordCallback(
    private val fragment: BaseTemplateRecordFragment,
    private val caseIndex: Int
) : (Any?) -> Unit {

    override fun invoke(input: Any?) {
        // Indexes 0 to 7 have their own branches; every other value, including negative ones,
        // falls through to the else branch.
        when (caseIndex) {
            0 -> {
                // Case 0 expects a non-null MusicData; a null input makes this cast throw.
                val selectedMusic = input as MusicData
                var musicName = selectedMusic.name
                val b = fragment.binding
                // An empty name falls back to the music string resource; a name longer than 9
                // characters keeps its first 9 plus "...", so "SummerBeats2024" (15 chars) shows
                // as "SummerBea..."; names of 1 to 9 characters are shown unchanged.
                musicName = if (musicName.isEmpty()) {
                    fragment.getString(R.string.music)
                } else if (musicName.length > 9) {
                    musicName.substring(0, 9) + "..."
                } else {
                    musicName
                }
                b.tvMusic.text = musicName

                // Chỉ phát nhạc mới nếu fragment đang resumed và không có quảng cáo fullscreen
                if (fragment.isMusicEnabled && fragment.isResumed && fragment.isVisible && !ADSManager.getInstance().isFullShowing) {
                    // Playback is only restarted from time 0 when music is enabled, the fragment
                    // is resumed and visible, and no fullscreen ad is showing; otherwise only the
                    // label changes.
                    fragment.playMusicForRecord()
                    PlayerInstance.seekToTime(0L)
                    PlayerInstance.startPlay()
                }
            }
            1 -> {
                // Case 1 ignores its input and sends the same event name through both logging
                // calls.
                fragment.trackEvent("record_btn_template")
                fragment.logEventWithVersion("record_btn_template")
                val selectedTemplate =
                    (fragment.viewModel.musicDataEvents.value as Template?)
                // A null template or a null imageCount counts as 0 here, so either case logs
                // template_no_image_click.
                fragment.logEventWithVersion(if ((selectedTemplate?.imageCount ?: 0) > 0) "template_has_image_click" else "template_no_image_click")
                // Posting puts the runnable on the root view's message queue so it runs later, not
                // inside this call; if the binding is null, nothing is posted.
                fragment._binding?.root?.post(FragmentRunnable(fragment, 27))
            }
            2 -> {
                val currentTemplate = input as Template
                // A null template id becomes an empty string only for the specialTemplateIds check
                // below.
                val currentTemplateId =
                    currentTemplate.id ?: ""
                val isActivePackType =
                    fragment.specialTemplateIds.contains(currentTemplateId)
                // Templates listed in specialTemplateIds keep their actions in the order they have
                // in the template; all others are sorted with TemplateActionComparator in mode 0.
                val displayActions = if (!isActivePackType) {
                    currentTemplate.actions.sortedWith(TemplateActionComparator(fragment, 0))
                } else {
                    currentTemplate.actions
                }

                // More than 4 actions switches the horizontal list to a grid with 2 rows; for
                // example 5 actions fill columns of 2, while 4 or fewer stay in a single row.
                val isGrid = displayActions.size > 4

                // Each RecyclerView gets its own adapter over the same list, and both copy
                // rotationAngle as it is at this moment.
                val verticalAdapter = ActionAdapter(displayActions)
                verticalAdapter.rotation = fragment.rotationAngle
                val horizontalAdapter = ActionAdapter(displayActions)
                horizontalAdapter.rotation = fragment.rotationAngle

                // The vertical list keeps whatever layout manager it already has; only the
                // horizontal one is replaced below.
                fragment._binding?.rcvAction?.adapter = verticalAdapter

                fragment._binding?.rcvActionHorizontal?.let { rv ->
                    rv.adapter = horizontalAdapter
                    rv.layoutManager = if (isGrid) {
                        GridLayoutManager(fragment.requireContext(), 2, GridLayoutManager.HORIZONTAL, false)
                    } else {
                        LinearLayoutManager(fragment.requireContext(), LinearLayoutManager.HORIZONTAL, false)
                    }
                }
            }
            3 -> {
                // Case 3 does nothing for a null or empty list.
                val list = input as List<TemplateAction>?
                if (!list.isNullOrEmpty()) {
                    fragment.viewModel.currentProductId.value = null
                    // The listener is registered on the child fragment manager with
                    // viewLifecycleOwner as owner, and its key matches the arg_request_key passed
                    // to the dialog, so the dialog's result is delivered here and ignored.
                    fragment.childFragmentManager.setFragmentResultListener(
                        "ActionListDialog_Record",
                        fragment.viewLifecycleOwner,
                        // The record screen takes no action on the chosen actions.
                        FragmentResultListener { _, _ -> }
                    )
                    ActionListDialog()
                        .apply {
                            arguments = Bundle().apply {
                                // The list is copied into an ArrayList because putSerializable
                                // needs a Serializable value and the List interface is not one.
                                putSerializable("arg_action_list", ArrayList(list))
                                putBoolean("arg_require_gl_ready", false)
                                putString("arg_request_key", "ActionListDialog_Record")
                            }
                        }
                        .show(fragment.childFragmentManager, "ActionListDialog")
                }
            }
            4 -> {
                // Case 4 stops for a null input, and return@let also ends the whole branch when
                // the fragment has no context.
                input?.let { selectedTemplate ->
                    val template = selectedTemplate as Template
                    val activeContext = fragment.context ?: return@let
                    run {
                        var tutorialText = ""
                        // The pending list drops every "Swipe Right" action and renames "Swipe
                        // Left" to "Swipe Left - Right" with the ic_swipe icon, so a left/right
                        // pair becomes one entry; other actions keep their name and icon, and all
                        // other TemplateAction fields take their constructor defaults.
                        fragment.pendingSignHands = template.actions
                            .filter { it.name != "Swipe Right" }
                            .map { action ->
                                val invertedName = if (action.name == "Swipe Left") {
                                    "Swipe Left - Right"
                                } else {
                                    action.name
                                }
                                TemplateAction(
                                    name = invertedName,
                                    icon = if (invertedName == "Swipe Left - Right") "ic_swipe" else action.icon
                                )
                            }
                            .toMutableList()
                        fragment._binding?.btnTemplate?.let { row ->
                            row.nameText.text = template.name
                            row.nameText.isSelected = true
                            val thumb = template.thumb
                            // A thumb that starts with "http" (in any case) is loaded remotely
                            // with the placeholder path; any other non-blank value is used as a
                            // raw resource name in an android.resource URI; a blank thumb leaves
                            // the image unchanged.
                            val isRemoteThumb = thumb.startsWith("http", ignoreCase = true)
                            if (isRemoteThumb) {
                                val preloadPath = template.thumbAssetPlaceholderPath
                                activeContext.loadTemplateImage(thumb, preloadPath, row.imageTemplate, null)
                            } else if (thumb.isNotBlank()) {
                                val uri = Uri.parse(
                                    "android.resource://" + activeContext.packageName + "/raw/" + thumb
                                )
                                Glide.with(activeContext).load(uri).centerCrop().into(row.imageTemplate)
                            }
                        }
                        val signHands = template.signHands
                        val validationToken = template.isSignHand
                        // Sign mode needs isSignHand to be exactly true and at least one sign hand
                        // id; a null isSignHand counts as false.
                        fragment.isSignMode = validationToken == true && !signHands.isNullOrEmpty()

                        if (!fragment.isSignMode) {
                            fragment._binding?.clSignHandNaruto?.hide()
                            fragment.setDrawHandsEnabled(fragment.isDrawHandsEnabled)
                        } else {
                            // Before the sign list is rebuilt, the music job and any pending sign
                            // step or result are cleared, so nothing from a previous template is
                            // carried over.
                            fragment.cancelMusicJob()
                            fragment.isSignStepPending = false
                            fragment.pendingSignResult = null
                            fragment.signHands.clear()
                            // mapTo appends into the list that was just cleared, building one
                            // SignHand per id with its name and icon taken from SignHandResolver.
                            template.signHands?.mapTo(fragment.signHands) { id ->
                                SignHand(
                                    id = id,
                                    name = fragment.requireContext().let { ctx ->
                                        SignHandResolver.displayName(
                                            ctx,
                                            id
                                        )
                                    },
                                    imgSource = SignHandResolver.iconRes(id)
                                )
                            }

                            if (fragment.signHands.isNotEmpty()) {
                                fragment._binding?.clSignHandNaruto?.show()
                                // The run always starts at the first sign: index 0, timer text for
                                // 0 ms, a new adapter pointed at 0, and the gesture manager
                                // targeting the first sign's id.
                                fragment.signHandIndex = 0

                                fragment._binding?.tvTimeSuccess?.text =
                                    BaseTemplateRecordFragment.formatTime(0L)

                                fragment.signHandAdapter =
                                    SignHandAdapter(fragment.signHands)
                                fragment._binding?.rcvSignHand?.adapter =
                                    fragment.signHandAdapter
                                fragment.signHandAdapter?.setCurrentIndex(0)

                                fragment.updateSignHandLabel()
                                fragment.gestureManager?.setTargetNarutoSign(fragment.signHands[0].id)
                                fragment.updateDrawHandsState()
                            } else {
                                fragment._binding?.clSignHandNaruto?.hide()
                                fragment.setDrawHandsEnabled(fragment.isDrawHandsEnabled)
                            }
                        }
                        // The steps from here on run for every non-null template, whether or not
                        // sign mode is on.
                        fragment.cancelPendingCallbacks(null)
                        fragment._binding?.clTutorialAction?.hide()
                        val actionSpecial = template.actionSpecial
                        // When actionSpecial is null or blank, no special image is loaded,
                        // tvTutorial is not touched and no delayed task is scheduled.
                        if (!actionSpecial.isNullOrBlank()) {
                            fragment.context?.let { specialContext ->
                                val path = actionSpecial.trim()
                                    .removePrefix("file:///android_asset/")
                                    .trim('/')

                                fragment._binding?.let {
                                    loadAssetImageFromDirectory(specialContext, path, it.ivActionSpecial)
                                }
                                // The tutorial text is looked up as a string resource after
                                // "@string/" is removed, and the raw text is shown if no such
                                // resource exists; with no tutorial at all it tries
                                // "tutorial_<id>" (for example tutorial_dance1) and otherwise ends
                                // up empty.
                                tutorialText = fragment.context?.let { ctx ->
                                    val packageName = ctx.packageName
                                    val resources = fragment.resources
                                    val indicator =
                                        template.tutorial?.trim() ?: ""

                                    if (indicator.isNotEmpty()) {
                                        val cleanKey =
                                            indicator.removePrefix("@string/")
                                        val resId =
                                            resources.getIdentifier(
                                                cleanKey,
                                                "string",
                                                packageName
                                            )
                                        if (resId != 0) fragment.getString(resId) else indicator
                                    } else {
                                        val fallbackKey = "tutorial_${template.id}"
                                        val fallbackId =
                                            resources.getIdentifier(
                                                fallbackKey,
                                                "string",
                                                packageName
                                            )
                                        if (fallbackId != 0) fragment.getString(fallbackId) else ""
                                    }
                                } ?: ""
                                fragment._binding?.tvTutorial?.apply {
                                    // An empty tutorial hides the view rather than showing a blank
                                    // label.
                                    visibility = if (tutorialText.isEmpty()) {
                                        View.GONE
                                    } else {
                                        View.VISIBLE
                                    }
                                    text = tutorialText
                                }
                                // For templates other than naruto_pose, naruto_face and action
                                // templates, RecordFragmentTask mode 3 runs 4000 ms later; any
                                // runnable still pending from an earlier selection is removed
                                // first, so selecting templates again and again does not pile them
                                // up.
                                val shouldEnableCamera = template.id == "naruto_pose" ||
                                        template.id == "naruto_face" ||
                                        BaseTemplateRecordFragment.isActionTemplate(template)
                                if (!shouldEnableCamera) {
                                    fragment.actionRunnable?.let {
                                        fragment._binding?.root?.removeCallbacks(it)
                                    }
                                    val runnable = RecordFragmentTask(fragment, 3)
                                    fragment.actionRunnable = runnable
                                    fragment._binding?.root?.postDelayed(
                                        runnable, 4000L
                                    )
                                }
                            }
                        }
                        fragment.updateCameraButton()
                        // The action button is only enabled when at least one pending action is
                        // left after the swipe filtering above.
                        fragment._binding?.btnAction?.isEnabled =
                            fragment.pendingSignHands.isNotEmpty()
                        fragment._binding?.let {
                            fragment.updateLayoutVisibility(it)
                        }

                        // pendingInit makes this happen once: the first non-sign template with
                        // actions, on first launch with maxPlanTier below 3, raises the tier by
                        // one (for example 2 to 3), clears premiumFlag and publishes
                        // pendingSignHands to currentProductId.
                        if (!fragment.pendingInit && fragment.pendingSignHands.isNotEmpty() && !fragment.isSignMode) {
                            fragment.pendingInit = true
                            if (fragment.viewModel.isFirstLaunch && fragment.viewModel.maxPlanTier < 3) {
                                fragment.viewModel.maxPlanTier++
                                fragment.viewModel.premiumFlag.value = false
                                fragment.viewModel.currentProductId.value = fragment.pendingSignHands
                            }
                        }
                    }
                }
            }
            5 -> {
                // Case 5 ignores frames that arrive while the fragment is not added or is
                // detached.
                if (fragment.isAdded && !fragment.isDetached) {
                    val faceLandmarks = input as List<List<NormalizedLandmark>>
                    if (fragment.debugEnabled) {
                        fragment._binding?.handLandmarkOverlay?.setFaceLandmarks(
                            faceLandmarks
                        )
                    }

                    if (faceLandmarks.isNotEmpty()) {
                        // Each frame writes into the next buffer in rotation. With n buffers, a
                        // buffer is reused every n frames. The modulo keeps the counter below
                        // landmarkBuffers.size for the next call.
                        val arr = fragment.landmarkBuffers[fragment.signRetryCount++]
                        fragment.signRetryCount %= fragment.landmarkBuffers.size
                        // The number of faces is capped by the buffer's capacity and each face by
                        // 478 landmarks; anything beyond that is dropped for this frame.
                        val numFaces = minOf(faceLandmarks.size, arr.size)

                        for (faceIdx in 0 until numFaces) {
                            val faceLm = faceLandmarks[faceIdx]
                            val numLm = minOf(faceLm.size, 478)
                            val faceArr = arr[faceIdx]

                            for (i in 0 until numLm) {
                                val lm = faceLm[i]
                                val tx = lm.x()
                                val ty = lm.y()
                                val out = faceArr[i]

                                // A point with a negative coordinate is copied through unmapped,
                                // and so is every point while the view size, binding or frame size
                                // is still unknown.
                                if (tx < 0f || ty < 0f) {
                                    out[0] = tx
                                    out[1] = ty
                                    continue
                                }

                                val viewW = fragment.viewWidth
                                val viewH = fragment.viewHeight
                                if (viewW <= 0 || viewH <= 0) {
                                    out[0] = tx
                                    out[1] = ty
                                    continue
                                }

                                val b = fragment._binding
                                if (b == null) {
                                    out[0] = tx
                                    out[1] = ty
                                    continue
                                }

                                // findPreviewView is called for each landmark, and its return
                                // value is not used.
                                fragment.findPreviewView(b)

                                // viewMode 0 takes the main frame dimensions; any other mode takes
                                // the alternate ones.
                                val texW = if (fragment.viewMode == 0) fragment.mainViewWidth else fragment.altViewWidth
                                val texH = if (fragment.viewMode == 0) fragment.mainViewHeight else fragment.altViewHeight

                                if (texW <= 0f || texH <= 0f) {
                                    out[0] = tx
                                    out[1] = ty
                                    continue
                                }

                                val vw = viewW.toFloat()
                                val vh = viewH.toFloat()

                                // Map the normalized point from the camera frame into the center-cropped preview
                                val ratio = maxOf(texW / vw, texH / vh)
                                out[0] = (((tx * vw * ratio + (texW - vw * ratio) / 2f) / texW).coerceIn(0f, 1f))
                                out[1] = (((ty * vh * ratio + (texH - vh * ratio) / 2f) / texH).coerceIn(0f, 1f))
                            }
                        }

                        // Only the faces that were filled are passed on; subList is a view over
                        // the pooled buffer, so that buffer gets overwritten once the rotation
                        // comes back to it.
                        fragment._binding?.glSurfaceView?.queueEvent(
                            TemplateActionRunnable(fragment, arr.subList(0, numFaces), 3)
                        )
                    } else {
                        // An empty list is still queued, so the GL side is told that no face is
                        // present in this frame.
                        fragment._binding?.glSurfaceView?.queueEvent(
                            TemplateActionRunnable(fragment, emptyList<Any>(), 3)
                        )
                    }
                }
            }
            6 -> {
                if (fragment.isAdded && !fragment.isDetached) {
                    // Case 6 passes pose landmarks to the GL thread exactly as received, without
                    // the preview mapping used for faces, in mode 1.
                    val poseLandMarks = input as List<List<NormalizedLandmark>>
                    if (fragment.debugEnabled) {
                        fragment._binding?.handLandmarkOverlay?.setPoseLandmarks(
                            poseLandMarks
                        )
                    }
                    fragment._binding?.glSurfaceView?.queueEvent(
                        TemplateActionRunnable(fragment, poseLandMarks, 1)
                    )
                }
            }
            7 -> {
                if (fragment.isAdded && !fragment.isDetached) {
                    val handednesses = input as List<*>
                    // Hand data is only forwarded when both the outer list and its first element
                    // are non-empty; a first element that is not a List makes the cast throw.
                    if (!handednesses.isEmpty() && !(handednesses[0] as List<*>).isEmpty()) {
                        fragment._binding?.glSurfaceView?.queueEvent(
                            TemplateActionRunnable(fragment, handednesses, 2)
                        )
                    }
                }
            }
            else -> {
                fragment.trackEvent("record_btn_music")
                fragment.logEventWithVersion("record_btn_music")
                // The music button stops the player before its follow-up runnable is posted.
                PlayerInstance.stop()
                fragment._binding?.root?.post(FragmentRunnable(fragment, 23))
            }
        }
    }
}
