/*
 * Runs one of several UI or renderer tasks picked by an integer kind, on an untyped target and
 * argument. Each instance builds a table of 30 lambdas, and run() picks one by index. Most slots
 * throw IllegalArgumentException. The others cast target and argument to the exact types that slot
 * expects, so the caller must pair every kind with matching objects or a ClassCastException
 * results. Several slots apply a Typeface to a template fragment's active renderer and rebuild its
 * texts from that fragment's view model. Others focus a name field and raise the keyboard, scroll
 * a gallery strip, or finish a scheduled job.
 */
package app.core

import android.app.job.JobParameters
import android.graphics.Typeface
import android.util.Log
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.baseproject.databinding.FragmentEditProfileBinding
import com.example.baseproject.databinding.FragmentImageGalleryBinding
import com.example.baseproject.presentation.screen.image_gallery.ImageGalleryFragment
import com.example.baseproject.presentation.screen.main.profile.EditProfileFragment
import com.example.baseproject.presentation.screen.tutorial.GuideHandActionFragment
import com.example.baseproject.presentation.template_record.template.FlowerTemplateFragment
import com.example.baseproject.presentation.template_record.template.FlowersForestTemplateFragment
import com.example.baseproject.presentation.template_record.template.GiftTemplateFragment
import com.example.baseproject.presentation.template_record.template.HeartBurningTemplateFragment
import com.example.baseproject.presentation.template_record.template.HeartLightTemplateFragment
import com.example.baseproject.presentation.template_record.template.LilyFlowerTemplateFragment
import com.example.baseproject.presentation.template_record.template.LinearHeartTemplateFragment
import com.example.baseproject.presentation.template_record.rederer.natural.FlowersForestRenderer
import com.example.baseproject.presentation.template_record.rederer.has_image.GiftParticleRenderer
import com.example.baseproject.presentation.template_record.rederer.has_image.LilyFlowerRenderer
import com.example.baseproject.presentation.template_record.rederer.has_image.LinearHeartRenderer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark


/** Runnable that runs one of several tasks, selected by [kind], on [target] and [argument]. */
class DispatchRunnable2(
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
    @JvmField val kind: Int
) : Runnable {

    /**
     * Index equals kind. The slots that do work are 1, 7, 8, 11, 13, 14, 15, 18, 22, 24 and 25,
     * and every other index from 0 to 29 throws IllegalArgumentException with the kind in its
     * message. The table is rebuilt for every new instance, and each lambda reads target and
     * argument only when it is invoked.
     */
    private val libraryDispatchQueue1 =
        arrayOf<() -> Unit>(
            { throw IllegalArgumentException("kind $kind") },
            {
                (this.target as FragmentEditProfileBinding).let { binding ->
                    binding.edtName.requestFocus()
                    // Slot 1 expects target to be FragmentEditProfileBinding and argument to be
                    // EditProfileFragment. Focus is requested before the cursor is placed and the
                    // keyboard is shown.
                    val edt = binding.edtName
                    // The selection index equals the text length, which puts the cursor after the
                    // last character. For example, "Anna" gives 4, and null text gives 0.
                    edt.setSelection(edt.text?.length ?: 0)
                    // The keyboard service is found through the fragment's context, and
                    // requireContext throws if the fragment is not attached. The ?. skips
                    // showSoftInput when the lookup returns null.
                    ContextCompat.getSystemService(
                        (this.argument as EditProfileFragment).requireContext(),
                        InputMethodManager::class.java
                    )?.showSoftInput(edt, InputMethodManager.SHOW_IMPLICIT)
                }
            },
            { throw IllegalArgumentException("kind $kind") },
            { throw IllegalArgumentException("kind $kind") },
            { throw IllegalArgumentException("kind $kind") },
            { throw IllegalArgumentException("kind $kind") },
            { throw IllegalArgumentException("kind $kind") },
            {
                // Slot 7 expects a FlowerTemplateFragment target and a Typeface argument, and
                // either cast throws if the types are wrong.
                val flowerTemplateFragment = this.target as FlowerTemplateFragment
                val typeface = this.argument as Typeface
                // The as? gives null when the active renderer is null or of another type, and in
                // that case the whole slot does nothing.
                val flowerVfxRenderer = flowerTemplateFragment.activeRenderer as? FlowerVfxRenderer
                if (flowerVfxRenderer != null) {
                    flowerVfxRenderer.textTypeface = typeface
                    // The pending flag is set as soon as the typeface changes, so the text is
                    // redrawn even if the text contents below turn out unchanged.
                    flowerVfxRenderer.textPending = true

                    val headline   = flowerTemplateFragment.viewModel.mainMessage.value
                    val bottom     = flowerTemplateFragment.viewModel.subMessage.value

                    // A null map becomes empty, and each missing key falls back to its digit. An
                    // empty string stored under a key is kept as it is here.
                    val numberMap  = flowerTemplateFragment.viewModel.fingerNames.value.orEmpty()
                    val one        = numberMap["One Finger"]      ?: "1"
                    val two        = numberMap["Two Finger"]      ?: "2"
                    val three      = numberMap["Three Finger"]    ?: "3"

                    /* ---------- build pairs ---------- */
                    val t1 = listOf(one)   to listOf("250f")
                    val t2 = listOf(two)   to listOf("250f")
                    val t3 = listOf(three) to listOf("250f")
                    // Wrapping the message in a list and then filtering drops a null or empty
                    // message. A null headline gives [], and "Hi" gives ["Hi"], never [""].
                    val topLines    = listOf(headline ?: "").filter { it.isNotEmpty() }
                    val bottomLines = listOf(bottom   ?: "").filter { it.isNotEmpty() }

                    // The top text is sized 120f and the bottom text 80f. The size list keeps its
                    // single entry even when the text list is empty.
                    flowerVfxRenderer.primaryText = TextContent(topLines,    listOf(120f))
                    flowerVfxRenderer.secondaryText = TextContent(bottomLines, listOf( 80f))

                    // t1 to t3 (the finger texts) were only parsed for their sizes, with the
                    // result unused; the renderer shows no finger texts.
                    val currentTop    = flowerVfxRenderer.primaryText
                    // If secondaryText is null, an empty TextContent is used, so the comparison
                    // below never sees null on this side.
                    val currentBottom = flowerVfxRenderer.secondaryText ?: TextContent(emptyList(), emptyList())
                    // The comparison uses equals on the text objects, and the renderer state is
                    // reassigned only when either side differs. textPending is already true from
                    // the typeface step, so it stays true in both branches.
                    if (flowerVfxRenderer.currentText != currentTop || flowerVfxRenderer.nextText != currentBottom) {
                        flowerVfxRenderer.currentText  = currentTop
                        flowerVfxRenderer.nextText = currentBottom
                        flowerVfxRenderer.textPending = true
                    }
                }
            },
            {
                // Slot 8 follows slot 7's steps with the FlowersForest types, and adds size
                // parsing and a hand-state reset.
                val flowersForestFragment = this.target as FlowersForestTemplateFragment
                val typeface = this.argument as Typeface
                val flowersForestRenderer = flowersForestFragment.activeRenderer as? FlowersForestRenderer
                if (flowersForestRenderer != null) {
                    flowersForestRenderer.textTypeface = typeface
                    flowersForestRenderer.textDirty    = true

                    // The view-model values are cast to String? and Map<String, String>?, so any
                    // other runtime type throws here.
                    val headline   = flowersForestFragment.viewModel.mainMessage.value as String?
                    val bottom     = flowersForestFragment.viewModel.subMessage.value as String?

                    val numberMap  = (flowersForestFragment.viewModel.fingerNames.value as Map<String, String>?).orEmpty()
                    val one        = numberMap["One Finger"]  ?: "1"
                    val two        = numberMap["Two Finger"]  ?: "2"
                    val three      = numberMap["Three Finger"]?: "3"

                    val t1 = listOf(one)   to listOf("250f")
                    val t2 = listOf(two)   to listOf("250f")
                    val t3 = listOf(three) to listOf("250f")

                    // As in slot 7, null or empty messages become empty lists before they are
                    // wrapped in NaturalTextLayout.
                    val topLines    = listOf(headline ?: "").filter { it.isNotEmpty() }
                    val bottomLines = listOf(bottom   ?: "").filter { it.isNotEmpty() }

                    flowersForestRenderer.textLayoutA = NaturalTextLayout(topLines,    listOf(120f))
                    flowersForestRenderer.textLayoutB = NaturalTextLayout(bottomLines, listOf( 80f))

                    // validate size pairs
                    FlowersForestRenderer.parseSizePairs(t1)
                    // The three parse calls run after both layouts are assigned and before the
                    // change check, and their return values are discarded.
                    FlowersForestRenderer.parseSizePairs(t2)
                    FlowersForestRenderer.parseSizePairs(t3)

                    val currentTop    = flowersForestRenderer.textLayoutA
                    val currentBottom = flowersForestRenderer.textLayoutB ?: NaturalTextLayout(emptyList(), emptyList())
                    // This check is the same as slot 7's: the active and pending layouts are
                    // replaced only on inequality, and textDirty stays true either way.
                    if (flowersForestRenderer.activeTextLayout != currentTop || flowersForestRenderer.pendingTextLayout != currentBottom) {
                        flowersForestRenderer.activeTextLayout = currentTop
                        flowersForestRenderer.pendingTextLayout = currentBottom
                        flowersForestRenderer.textDirty    = true
                    }

                    // reset hand state
                    flowersForestRenderer.handState     = 0
                }
            },
            { throw IllegalArgumentException("kind $kind") },
            { throw IllegalArgumentException("kind $kind") },
            {
                // Slot 11 expects a GiftTemplateFragment and a Typeface, and it also resets the
                // gesture and rebuilds the shapes.
                val templateFragment  = this.target   as GiftTemplateFragment
                val providedTypeface  = this.argument as Typeface
                val giftRenderer      = templateFragment.activeRenderer as? GiftParticleRenderer
                if (giftRenderer != null) {
                    giftRenderer.textTypeface = providedTypeface
                    giftRenderer.textDirty    = true
                    // Any non-zero gesture state is forced to 0 and the spin is stopped, with a
                    // debug log. When the state is already 0, the angular velocity is left as it
                    // is.
                    if (giftRenderer.gestureState != 0) {
                        Log.d("Gift", "State: ClosedHand")
                        giftRenderer.gestureState  = 0
                        giftRenderer.angularVelocity = 0f
                    }
                    val headline     = templateFragment.viewModel.mainMessage.value   as String?
                    val bottomText   = templateFragment.viewModel.subMessage.value    as String?
                    val numberMap    = (templateFragment.viewModel.fingerNames.value as Map<String, String>?).orEmpty()

                    // A null or empty headline gives "", and the filter at the layout step then
                    // turns it into an empty list.
                    val closedLabel = headline .orEmpty().takeIf(String::isNotEmpty) ?: ""
                    val openLabel   = bottomText.orEmpty().takeIf(String::isNotEmpty) ?: ""

                    val one    = numberMap["One Finger"]   ?: "1"
                    val two    = numberMap["Two Finger"]   ?: "2"
                    val three  = numberMap["Three Finger"] ?: "3"

                    val topContent      = Pair(listOf(one),   listOf("250f"))
                    val bottomContent   = Pair(listOf(two),   listOf("250f"))
                    val extraContent    = Pair(listOf(three), listOf("250f"))

                    // Unlike slots 7 and 8, an empty finger name also falls back to the digit. For
                    // example, {"Two Finger" to ""} sets secondLabel to "2".
                    giftRenderer.firstLabel  = topContent.first.firstOrNull().takeIf { !it.isNullOrEmpty() } ?: "1"
                    giftRenderer.secondLabel = bottomContent.first.firstOrNull().takeIf { !it.isNullOrEmpty() } ?: "2"
                    giftRenderer.thirdLabel  = extraContent.first.firstOrNull().takeIf { !it.isNullOrEmpty() } ?: "3"

                    // Only the top layout is stored on the renderer. The bottom layout exists only
                    // locally and reaches the renderer through pendingText when the check below
                    // finds a change.
                    giftRenderer.initialTextLines = ImageTextLayout(listOf(closedLabel).filter { it.isNotEmpty() }, listOf(120f))
                    val bottomContentPair = ImageTextLayout(listOf(openLabel).filter { it.isNotEmpty() }, listOf(80f))

                    val newTop    = giftRenderer.initialTextLines
                    val newBottom = bottomContentPair

                    if (giftRenderer.displayText != newTop || giftRenderer.pendingText != newBottom) {
                        giftRenderer.displayText  = newTop
                        giftRenderer.pendingText  = newBottom
                        giftRenderer.textDirty    = true
                    }
                    // Shape targets are rebuilt only when particle groups already exist, so
                    // calling this before the particles are created skips the rebuild.
                    if (giftRenderer.particleGroups.isNotEmpty()) {
                        giftRenderer.buildShapeTargets()
                    }
                }
            },
            { throw IllegalArgumentException("kind $kind") },
            {
                // Slot 13 casts the argument to NormalizedLandmark only when the fragment's
                // binding is non-null. While the binding is null, the argument is not checked.
                val fragment  = this.target   as GuideHandActionFragment
                fragment.binding?.let {
                    val landmark = this.argument as NormalizedLandmark
                    landmark.x()
                    landmark.y()
                }
            },
            {
                // Slot 14 expects a HeartBurningTemplateFragment and a Typeface, and it hands all
                // text to one setMessages call.
                val balloonFragment = this.target as HeartBurningTemplateFragment
                val balloonRenderer = balloonFragment.activeRenderer as? BalloonTextRenderer
                if (balloonRenderer != null) {
                    balloonRenderer.setTypeface(this.argument as Typeface)
                    // The typeface is applied first, then the closed-hand text is shown, and only
                    // after that are the messages read and passed on.
                    balloonRenderer.showClosedHandText()

                    val headline   = balloonFragment.viewModel.mainMessage.value as String?
                    val bottom     = balloonFragment.viewModel.subMessage.value as String?
                    val fingerMap  = (balloonFragment.viewModel.fingerNames.value as Map<String, String>?).orEmpty()

                    // A null or empty headline falls back to the title "Heart in Burning", while a
                    // missing bottom message becomes "".
                    val primaryA   = headline?.takeIf(String::isNotEmpty) ?: "Heart in Burning"
                    val primaryB   = bottom   ?.takeIf(String::isNotEmpty) ?: ""
                    val label1     = fingerMap["One Finger"]      ?: "1"
                    val label2     = fingerMap["Two Finger"]      ?: "2"
                    val label3     = fingerMap["Three Finger"]    ?: "3"

                    val pair1 = Pair(listOf(label1), listOf("250f"))
                    val pair2 = Pair(listOf(label2), listOf("250f"))
                    val pair3 = Pair(listOf(label3), listOf("250f"))

                    // Each label pair carries one finger name with the size string "250f", given
                    // in the same order as the finger keys.
                    balloonRenderer.setMessages(primaryA, primaryB, pair1, pair2, pair3)
                }
            },
            {
                // Slot 15 mirrors slot 14 for HeartLightTemplateFragment and uses a different
                // default title.
                val templateFragment  = this.target   as HeartLightTemplateFragment
                val balloonRenderer   = templateFragment.activeRenderer as? BalloonTextRenderer
                if (balloonRenderer != null) {

                    /* Apply the typeface and show the closed-hand text */
                    balloonRenderer.setTypeface(this.argument as Typeface)
                    balloonRenderer.showClosedHandText()

                    val headline   = templateFragment.viewModel.mainMessage.value as String?
                    val bottomMsg  = templateFragment.viewModel.subMessage.value as String?
                    val sizeMap    = (templateFragment.viewModel.fingerNames.value as Map<String, String>?).orEmpty()

                    // An empty or null headline becomes "Heart Light", and an empty or null bottom
                    // message becomes "".
                    val primaryText       = headline?.takeIf(String::isNotEmpty)  ?: "Heart Light"
                    val secondaryText     = bottomMsg ?.takeIf(String::isNotEmpty) ?: ""

                    val oneWordLabel      = sizeMap["One Finger"]   ?: "1"
                    val twoWordLabel      = sizeMap["Two Finger"]   ?: "2"
                    val threeWordLabel    = sizeMap["Three Finger"] ?: "3"

                    val pair1 = Pair(listOf(oneWordLabel),   listOf("250f"))
                    val pair2 = Pair(listOf(twoWordLabel),   listOf("250f"))
                    val pair3 = Pair(listOf(threeWordLabel), listOf("250f"))

                    /* ───── push into renderer ───────────────────────────────── */
                    balloonRenderer.setMessages(
                        primaryText,
                        secondaryText,
                        pair1,
                        pair2,
                        pair3
                    )
                }
            },
            { throw IllegalArgumentException("kind $kind") },
            { throw IllegalArgumentException("kind $kind") },
            {
                (this.target as ImageGalleryFragment).let { fragment ->
                    val binding = this.argument as FragmentImageGalleryBinding
                    // Slot 18 expects an ImageGalleryFragment target and a
                    // FragmentImageGalleryBinding argument. With no selected images, the strip
                    // scrolls smoothly back to the start.
                    if (fragment.selectedImages.isEmpty()) {
                        binding.selectedImagesRecycler.smoothScrollToPosition(0)
                    } else {
                        // The last valid index is size − 1. For example, 5 selected images give 4.
                        val last = fragment.selectedImages.size - 1
                        val recycler = binding.selectedImagesRecycler
                        // Only a LinearLayoutManager supports the offset-based jump used to centre
                        // the item.
                        val lm = recycler.layoutManager as? LinearLayoutManager
                        if (lm != null) {
                            val width = recycler.width
                            // The item width is measured from the first visible child and is 0
                            // when no view is found at that position. For example, a recycler 1080
                            // wide with 200-wide items gives an offset of 540 − 100 = 440.
                            val itemWidth = lm.findViewByPosition(lm.findFirstVisibleItemPosition())?.width ?: 0
                            // centre the last item when the item width is known
                            lm.scrollToPositionWithOffset(last, if (itemWidth > 0) width / 2 - itemWidth / 2 else 0)
                        } else {
                            // Other layout managers get a plain smooth scroll to the last item,
                            // with no centring.
                            recycler.smoothScrollToPosition(last)
                        }
                    }
                }
            },
            { throw IllegalArgumentException("kind $kind") },
            { throw IllegalArgumentException("kind $kind") },
            { throw IllegalArgumentException("kind $kind") },
            { (target as JobInfoSchedulerService).jobFinished(this.argument as JobParameters, false) },
            { throw IllegalArgumentException("kind $kind") },
            {
                // Slot 24 expects a LilyFlowerTemplateFragment and a Typeface, and it rebuilds
                // labels and shapes before it swaps the text sets.
                val lilyFlowerTemplateFragment = this.target as LilyFlowerTemplateFragment
                val lilyFlowerRenderer = lilyFlowerTemplateFragment.activeRenderer as? LilyFlowerRenderer
                if (lilyFlowerRenderer != null) {
                    lilyFlowerRenderer.textTypeface = this.argument as Typeface
                    lilyFlowerRenderer.textDirty = true
                    val title = lilyFlowerTemplateFragment.viewModel.mainMessage.value as String?
                    val description = lilyFlowerTemplateFragment.viewModel.subMessage.value as String?
                    val mapFingerName = (lilyFlowerTemplateFragment.viewModel.fingerNames.value as Map<String, String>?).orEmpty()
                    // getOrElse supplies the digit when a key is missing. Each pair holds one name
                    // and the size string "250f".
                    val newFirstText: Pair<List<String>, List<String>> = Pair((listOf(mapFingerName.getOrElse("One Finger") { "1" })), (listOf("250f")))
                    val newSecondText: Pair<List<String>, List<String>> = Pair(listOf(mapFingerName.getOrElse("Two Finger") { "2" }), (listOf("250f")))
                    val newThirdText: Pair<List<String>, List<String>> = Pair(listOf(mapFingerName.getOrElse("Three Finger") { "3" }), (listOf("250f")))
                    // Title and description are filtered as in slot 7 and sized 120f and 80f.
                    lilyFlowerRenderer.primaryTextSet = LilyTextLayout(listOf(title ?: "").filter { it.isNotEmpty() }, listOf(120f))
                    lilyFlowerRenderer.secondaryTextSet = LilyTextLayout(listOf(description ?: "").filter { it.isNotEmpty() }, listOf(80f))

                    // The three size parses run before the labels are assigned, and their results
                    // are not kept.
                    lilyFlowerRenderer.parseTextSizes(newFirstText)
                    lilyFlowerRenderer.parseTextSizes(newSecondText)
                    lilyFlowerRenderer.parseTextSizes(newThirdText)

                    // Empty or missing finger names fall back to "1", "2" and "3".
                    lilyFlowerRenderer.firstText = newFirstText.first.firstOrNull().takeIf{ !it.isNullOrEmpty() } ?: "1"
                    lilyFlowerRenderer.secondText = newSecondText.first.firstOrNull().takeIf{ !it.isNullOrEmpty() } ?: "2"
                    lilyFlowerRenderer.thirdText = newThirdText.first.firstOrNull().takeIf{ !it.isNullOrEmpty() } ?: "3"
                    // Unlike slots 11 and 25, the shape targets here are rebuilt without checking
                    // the particle groups, and the rebuild runs before the text-set swap below.
                    lilyFlowerRenderer.buildShapeTargets()

                    val currentSetA = lilyFlowerRenderer.primaryTextSet
                    val currentSetB = lilyFlowerRenderer.secondaryTextSet ?: LilyTextLayout(emptyList(), emptyList())

                    // The current and pending sets are replaced only when either differs by
                    // equals, and textDirty is already true either way.
                    if (lilyFlowerRenderer.currentTextSet != currentSetA || lilyFlowerRenderer.pendingTextSet != currentSetB) {
                        lilyFlowerRenderer.currentTextSet = currentSetA
                        lilyFlowerRenderer.pendingTextSet = currentSetB
                        lilyFlowerRenderer.textDirty = true
                    }

                    // The hand-closed handler is called last, with 0f, after all text and shape
                    // state is updated.
                    lilyFlowerRenderer.onHandClosed(0f)

                }
            },
            {
                // Slot 25 expects a LinearHeartTemplateFragment and a Typeface, and it resets the
                // spin state before rebuilding the texts.
                val linearHeartFragment  = this.target   as LinearHeartTemplateFragment
                val linearHeartRenderer  = linearHeartFragment.activeRenderer as? LinearHeartRenderer
                if (linearHeartRenderer != null) {

                    linearHeartRenderer.textTypeface = this.argument as Typeface
                    linearHeartRenderer.needsTextRebuild = true
                    // A non-zero mode clears the velocity, the pending angle and the spin
                    // direction together. Mode 0 leaves all four as they are.
                    if (linearHeartRenderer.mode != 0) {
                        linearHeartRenderer.mode            = 0
                        linearHeartRenderer.angularVelocity = 0f
                        linearHeartRenderer.pendingAngle    = null
                        linearHeartRenderer.spinDirection   = 0
                    }
                    val headline      = linearHeartFragment.viewModel.mainMessage.value   as String?
                    val bottomMsg     = linearHeartFragment.viewModel.subMessage.value   as String?
                    val fingerMap     = (linearHeartFragment.viewModel.fingerNames.value as Map<String, String>?).orEmpty()

                    // Null or empty messages become "", which the filter below turns into empty
                    // text lists.
                    val firstTop      = headline?.takeIf(String::isNotEmpty)     ?: ""
                    val secondBottom  = bottomMsg?.takeIf(String::isNotEmpty)    ?: ""

                    val oneLbl   = fingerMap["One Finger"]      ?: "1"
                    val twoLbl   = fingerMap["Two Finger"]      ?: "2"
                    val threeLbl = fingerMap["Three Finger"]    ?: "3"

                    val pairOne   = listOf(oneLbl)   to listOf("250f")
                    val pairTwo   = listOf(twoLbl)   to listOf("250f")
                    val pairThree = listOf(threeLbl) to listOf("250f")

                    // Empty finger names fall back to their digits, the same rule as slots 11 and
                    // 24.
                    linearHeartRenderer.headlineText  = pairOne.first .firstOrNull().takeIf { !it.isNullOrEmpty() } ?: "1"
                    linearHeartRenderer.secondaryText = pairTwo.first .firstOrNull().takeIf { !it.isNullOrEmpty() } ?: "2"
                    linearHeartRenderer.tertiaryText  = pairThree.first.firstOrNull().takeIf { !it.isNullOrEmpty() } ?: "3"
                    // The main text state is stored before the comparison, while the closed text
                    // stays local until the check below finds a change.
                    linearHeartRenderer.textStateMain = TextContent3(listOf(firstTop).filter(String::isNotEmpty),   listOf(120f))
                    val closedText = TextContent3(listOf(secondBottom).filter(String::isNotEmpty), listOf( 80f))

                    val newOpen   = linearHeartRenderer.textStateMain
                    val newClosed = closedText

                    if (linearHeartRenderer.textStateFront != newOpen ||
                        linearHeartRenderer.textStatePending  != newClosed
                    ) {
                        // The front and pending states are swapped in only on inequality, and
                        // needsTextRebuild is already true from the typeface step.
                        linearHeartRenderer.textStateFront   = newOpen
                        linearHeartRenderer.textStatePending = newClosed
                        linearHeartRenderer.needsTextRebuild = true
                    }

                    // The shapes are rebuilt only when particle groups exist, the same guard as
                    // slot 11.
                    if (linearHeartRenderer.particleGroups.isNotEmpty()) {
                        linearHeartRenderer.rebuildShapeTargets()
                    }
                }
            },
            { throw IllegalArgumentException("kind $kind") },
            { throw IllegalArgumentException("kind $kind") },
            { throw IllegalArgumentException("kind $kind") },
            { throw IllegalArgumentException("kind $kind") }
        )

    /**
     * The last slot, index 29, throws IllegalArgumentException. For example, kind 18 scrolls the
     * gallery, while kind −1 or 40 throws "kind -1" or "kind 40", and kind 29 throws as well.
     */
    override fun run() {
        // any kind outside 0..28 runs the last task
        libraryDispatchQueue1[if (kind in 0..28) kind else 29].invoke()
    }
}
