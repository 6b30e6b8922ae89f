/*
 * Carries out one deferred UI or threading job, picked by taskKind from a fixed set. Kinds 7, 8,
 * 9, 16 and 25 apply a new Typeface and the view model's message and finger-label text to a
 * template fragment's active renderer. Kinds 10 and 11 scroll or highlight comments in a comment
 * sheet. Kind 17 applies a thread priority and StrictMode policy before running a wrapped
 * Runnable, and kind 23 records a music dialog's sheet height.
 */
package app.core

import android.graphics.Typeface
import android.os.Process
import android.os.StrictMode
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.R
import com.example.baseproject.databinding.DialogSelectMusicBinding
import com.example.baseproject.model.CommentEntity
import com.example.baseproject.presentation.dialog.DialogSelectMusic
import com.example.baseproject.presentation.screen.trending.comment.CommentBottomSheetFragment
import com.example.baseproject.presentation.template_record.rederer.has_image.CoupleRingRenderer
import com.example.baseproject.presentation.template_record.template.CandyTemplateFragment
import com.example.baseproject.presentation.template_record.template.ChristmasExploreTemplateFragment
import com.example.baseproject.presentation.template_record.template.ChristmasTemplateFragment
import com.example.baseproject.presentation.template_record.template.CoupleRingTemplateFragment
import com.example.baseproject.presentation.template_record.template.DoubleHeartTemplateFragment

/**
 * Runs one of several fixed tasks chosen by taskKind. Each branch casts receiver and argument to
 * its own types, so a mismatched pair fails with ClassCastException only when run() executes.
 */
class DelegatingRunnable(val receiver: Any?, val argument: Any?, val taskKind: Int) : Runnable {
    /**
     * The renderer branches read the view model values at the moment run() executes, not when the
     * instance was created, so posting it later picks up the latest text.
     */
    override fun run() {
        when (taskKind) {
            7 -> {
                val fragment = receiver as CandyTemplateFragment
                // The as? cast turns a renderer of any other type into null, so the branch then
                // does nothing; the Typeface argument is only cast inside that check.
                val renderer = fragment.activeRenderer as? BalloonTextRenderer

                if (renderer != null) {
                    renderer.setTypeface(argument as Typeface)
                    renderer.showClosedHandText()
                    val main = fragment.viewModel.mainMessage.value
                    val sub = fragment.viewModel.subMessage.value
                    val labels = fragment.viewModel.fingerNames.value ?: emptyMap()
                    // A null or empty main message falls back to "Merry Christmas" and a missing
                    // sub message to an empty string; kinds 8, 9 and 16 apply no such default.
                    val mainW = if (main.isNullOrEmpty()) "Merry Christmas" else main
                    val subW = if (sub.isNullOrEmpty()) "" else sub
                    // A label missing from the map becomes its digit, but a label stored as an
                    // empty string is passed on unchanged.
                    val lbl1 = labels["One Finger"] ?: "1"
                    val lbl2 = labels["Two Finger"] ?: "2"
                    val lbl3 = labels["Three Finger"] ?: "3"
                    val samp1 = listOf(lbl1) to listOf("250f")
                    val samp2 = listOf(lbl2) to listOf("250f")
                    val samp3 = listOf(lbl3) to listOf("250f")
                    renderer.setMessages(mainW, subW, samp1, samp2, samp3)
                }
            }
            8 -> {
                val fragment = receiver as ChristmasExploreTemplateFragment
                // Unlike kind 7, the argument is cast before the renderer check, so a wrong
                // argument type throws even when no ChristmasExploreRenderer is active.
                val face = argument as Typeface

                val renderer = fragment.activeRenderer as? ChristmasExploreRenderer

                if (renderer != null) {
                    renderer.typeface = face
                    renderer.needsTextUpdate = true
                    val main = fragment.viewModel.mainMessage.value
                    val sub = fragment.viewModel.subMessage.value
                    val labels = fragment.viewModel.fingerNames.value ?: emptyMap()
                    val lbl1 = labels["One Finger"] ?: "1"
                    val lbl2 = labels["Two Finger"] ?: "2"
                    val lbl3 = labels["Three Finger"] ?: "3"

                    // No default text here: a null message becomes empty, and the filter below
                    // then leaves the layout with no lines but still one size entry, for example
                    // TextLayout([], [120f]).
                    val txtA = main ?: ""
                    val txtB = sub ?: ""

                    val sample1 = listOf(lbl1) to listOf("250f")
                    val sample2 = listOf(lbl2) to listOf("250f")
                    val sample3 = listOf(lbl3) to listOf("250f")

                    renderer.textLinesA = TextLayout(listOf(txtA).filter { it.isNotEmpty() }, listOf(120f))
                    renderer.textLinesB = TextLayout(listOf(txtB).filter { it.isNotEmpty() }, listOf(80f))
                    // takeIf maps an empty label to its digit, so a map entry of "" for One Finger
                    // still shows "1".
                    renderer.textLineOne = sample1.first.firstOrNull()?.takeIf{it.isNotEmpty()} ?: "1"
                    renderer.textLineTwo = sample2.first.firstOrNull()?.takeIf{it.isNotEmpty()} ?: "2"
                    renderer.textLineThree = sample3.first.firstOrNull()?.takeIf{it.isNotEmpty()} ?: "3"

                    ChristmasExploreRenderer.parseTextLayout(sample1)
                    ChristmasExploreRenderer.parseTextLayout(sample2)
                    ChristmasExploreRenderer.parseTextLayout(sample3)
                    val finalTextA  = renderer.textLinesA
                    val finalTextB = renderer.textLinesB ?: TextLayout(emptyList(), emptyList())

                    // The != check uses equals on the layouts, so the fields are replaced only
                    // when either differs from what the renderer already holds.
                    if (renderer.currentLines != finalTextA ||
                        renderer.otherLines != finalTextB) {
                        renderer.currentLines = finalTextA
                        renderer.otherLines = finalTextB
                        renderer.needsTextUpdate = true
                    }

                    renderer.onHandClosed(0f)
                }
               }
            9 -> {
                val fragment = receiver as ChristmasTemplateFragment
                val face = argument as Typeface

                val renderer = fragment.activeRenderer as? ChristmasTreeRenderer

                if (renderer != null) {
                    renderer.textTypeface = face
                    renderer.needsTextRebuild = true
                    // Here onHandClosed(0f) runs before the text configs are assigned, while kinds
                    // 8 and 16 call it only after setting their text.
                    renderer.onHandClosed(0f)

                    val main = fragment.viewModel.mainMessage.value
                    val sub = fragment.viewModel.subMessage.value
                    val labels = fragment.viewModel.fingerNames.value ?: emptyMap()

                    val textOne = if (main.isNullOrEmpty()) "" else main
                    val textTwo = if (sub.isNullOrEmpty()) "" else sub

                    val lbl1 = labels["One Finger"] ?: "1"
                    val lbl2 = labels["Two Finger"] ?: "2"
                    val lbl3 = labels["Three Finger"] ?: "3"

                    val hand1 = listOf(lbl1) to listOf("250f")
                    val hand2 = listOf(lbl2) to listOf("250f")
                    val hand3 = listOf(lbl3) to listOf("250f")

                    // The main text gets size 120f and the sub text 80f; an empty string is
                    // filtered out, leaving a config with no lines.
                    renderer.defaultConfig = TextContent(listOf(textOne).filter { it.isNotEmpty() }, listOf(120f))
                    renderer.emptyTextConfig = TextContent(listOf(textTwo).filter { it.isNotEmpty() }, listOf(80f))

                    renderer.labelOne = hand1.first.firstOrNull()?.takeIf{it.isNotEmpty()} ?: "1"
                    renderer.labelTwo = hand2.first.firstOrNull()?.takeIf{it.isNotEmpty()} ?: "2"
                    renderer.labelThree = hand3.first.firstOrNull()?.takeIf{it.isNotEmpty()} ?: "3"

                    renderer.shapeOneConfig = ChristmasTreeRenderer.createTextConfig(hand1)
                    renderer.shapeTwoConfig = ChristmasTreeRenderer.createTextConfig(hand2)
                    renderer.shapeThreeConfig = ChristmasTreeRenderer.createTextConfig(hand3)

                    renderer.setTextConfigs(renderer.defaultConfig, renderer.emptyTextConfig)
                }
       }
            10 -> {
                val fragment = receiver as CommentBottomSheetFragment
                // A fragment that is no longer attached ends run() here, before the argument is
                // cast or the list is touched.
                if (!fragment.isAdded) return

                val rv = argument as RecyclerView
                // A missing adapter counts as zero items, so an empty or unbound list is not
                // scrolled.
                val count = rv.adapter?.itemCount ?: 0

                if (count > 0) {
                    rv.smoothScrollToPosition(0)
                }

            }
           11 -> {
               val fragment = receiver as CommentBottomSheetFragment
               // Null arguments or a missing or empty id end run() here, leaving the adapter's
               // highlight untouched.
               val highlightId = fragment.arguments?.getString("HIGHLIGHT_COMMENT_ID")

               if (highlightId.isNullOrEmpty()) return

               val adapter = fragment.commentAdapter
               // The id is set on the adapter before the search, so it is stored even if no
               // comment in the list matches.
               adapter.highlightId = highlightId

               // The list is cast without checking element types; indexOfFirst gives -1 when no id
               // matches, e.g. ids [a, b, c] with highlight b give 1.
               val targetPos = (argument as List<CommentEntity>).indexOfFirst { it.id == highlightId }

               // If the fragment has no view or no rvComments view is found, the null-checked
               // calls skip the post without error.
               if (targetPos != -1) {
                   // Scroll to the highlighted comment once the list has been laid out
                   fragment.view?.findViewById<RecyclerView>(R.id.rvComments)?.post(
                       DelayedPost(targetPos, 5, fragment)
                   )
               }

               // Removing the key makes any later kind 11 run on this fragment return at the id
               // check, so the highlight is applied only once per arguments bundle.
               fragment.arguments?.remove("HIGHLIGHT_COMMENT_ID")
           }

            16 -> {
                val fragment = receiver as CoupleRingTemplateFragment
                val face = argument as Typeface

                val renderer = fragment.activeRenderer as? CoupleRingRenderer

                if (renderer != null) {
                    renderer.textTypeface = face
                    renderer.textDirty = true

                    val main = fragment.viewModel.mainMessage.value
                    val sub = fragment.viewModel.subMessage.value
                    val labels = fragment.viewModel.fingerNames.value ?: emptyMap()
                    val lbl1 = labels["One Finger"] ?: "1"
                    val lbl2 = labels["Two Finger"] ?: "2"
                    val lbl3 = labels["Three Finger"] ?: "3"
                    val textA = main ?: ""
                    val textB = sub ?: ""
                    val sample1 = listOf(lbl1) to listOf("250f")
                    val sample2 = listOf(lbl2) to listOf("250f")
                    val sample3 = listOf(lbl3) to listOf("250f")

                    renderer.line1 = sample1.first.firstOrNull()?.takeIf{it.isNotEmpty()} ?: "1"
                    renderer.line2 = sample2.first.firstOrNull()?.takeIf{it.isNotEmpty()} ?: "2"
                    renderer.line3 = sample3.first.firstOrNull()?.takeIf{it.isNotEmpty()} ?: "3"
                    renderer.parseLabelSizes(sample1)
                    renderer.parseLabelSizes(sample2)
                    renderer.parseLabelSizes(sample3)
                    // idleLabels take the main message at 120f and activeLabels the sub message at
                    // 80f; empty text gives a layout with no lines.
                    renderer.idleLabels = MessageLayout(listOf(textA).filter { it.isNotEmpty() }, listOf(120f))
                    renderer.activeLabels = MessageLayout(listOf(textB).filter { it.isNotEmpty() }, listOf(80f))
                    renderer.setLabels(renderer.idleLabels, renderer.activeLabels)
                    renderer.onHandClosed(0f)
                }
                Unit
            }
            17 -> {
                // The factory's priority and optional StrictMode policy are applied to the thread
                // executing run(), and the wrapped task then runs on that same thread, so it
                // inherits both settings.
                val factory = receiver as NamedThreadFactory
                Process.setThreadPriority(factory.priority)
                val policy = factory.threadPolicy
                // A null policy leaves the thread's current StrictMode policy in place.
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (argument as Runnable).run()
            }
            23 -> {
                val binding = argument as DialogSelectMusicBinding

                // View.height is the laid-out height in pixels and translationY does not affect
                // it, so lastPosition gets the full sheet height, e.g. 900 for a 900 px sheet.
                val heightInPx = binding.sheetContainer.height
                (receiver as DialogSelectMusic).lastPosition = heightInPx
                binding.sheetContainer.translationY = 0f
                Unit
            }
            25 -> {
                val fragment = receiver as DoubleHeartTemplateFragment
                // This matches kind 7 except that the receiver must be a
                // DoubleHeartTemplateFragment, whose active renderer is also expected to be a
                // BalloonTextRenderer.
                val renderer = fragment.activeRenderer as? BalloonTextRenderer

                if (renderer != null) {
                    renderer.setTypeface(argument as Typeface)
                    renderer.showClosedHandText()
                    val main = fragment.viewModel.mainMessage.value
                    val sub = fragment.viewModel.subMessage.value
                    val labels = fragment.viewModel.fingerNames.value ?: emptyMap()
                    val mainW = if (main.isNullOrEmpty()) "Merry Christmas" else main
                    val subW = if (sub.isNullOrEmpty()) "" else sub
                    val lbl1 = labels["One Finger"] ?: "1"
                    val lbl2 = labels["Two Finger"] ?: "2"
                    val lbl3 = labels["Three Finger"] ?: "3"
                    val samp1 = listOf(lbl1) to listOf("250f")
                    val samp2 = listOf(lbl2) to listOf("250f")
                    val samp3 = listOf(lbl3) to listOf("250f")
                    renderer.setMessages(mainW, subW, samp1, samp2, samp3)
                }
            }
            else -> throw IllegalArgumentException("taskKind $taskKind")
        }
    }
}
