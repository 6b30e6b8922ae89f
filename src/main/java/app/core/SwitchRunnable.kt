/*
 * Runs one of several UI actions chosen by kind, casting target and argument to the types that
 * branch needs. Template branches take a typeface, landmark data or messages from a fragment and
 * its view model and push them into its active renderer. Other branches show a toast, load a GIF
 * into a dialog, refresh a profile binding, lay out segmentation image views or restore a pager
 * page's scroll. A target or argument of the wrong type fails its cast with ClassCastException,
 * and an unhandled kind throws IllegalArgumentException.
 */
package app.core

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.view.View


import com.example.baseproject.databinding.DialogNoInternetBinding
import com.sdk.android_xcore.utils.ToastHelper
import com.example.baseproject.databinding.FragmentProfileBinding
import com.example.baseproject.presentation.screen.main.profile.ProfileFragment
import com.example.baseproject.presentation.template_record.template.LoveTemplateFragment
import com.example.baseproject.presentation.template_record.template.NarutoFaceVFXTemplateFragment
import com.example.baseproject.presentation.template_record.template.NewYearTemplateFragment

/**
 * The three values are fixed at construction, and run() reads them again each time it is called.
 */
class SwitchRunnable(
    val target: Any?,
    val argument: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val fragment = target as LoveTemplateFragment
                val typeface = argument as Typeface
                // If the active renderer is missing or of another type, as? yields null and this
                // branch does nothing.
                val renderer = fragment.activeRenderer as? LoveRenderer
                if (renderer != null) {
                    // Configure renderer content
                    renderer.typeface = typeface
                    // The text is flagged for rebuilding before the new texts are assigned, and
                    // the comparison below can set the flag again.
                    renderer.needsTextRebuild = true
                    renderer.onHandClosed(0f)

                    val main = fragment.viewModel.mainMessage.value ?: ""
                    val sub = fragment.viewModel.subMessage.value ?: ""
                    val gesture = fragment.viewModel.fingerNames.value ?: emptyMap()

                    // Unlike kind 19, empty messages stay empty here, so no default text is
                    // substituted.
                    val finalMain = if (main.isEmpty()) "" else main
                    val finalSub = if (sub.isEmpty()) "" else sub

                    // Missing finger labels fall back to the digits 1 to 3. The takeIf calls below
                    // also replace labels that exist but are empty, so a map entry of One Finger
                    // to an empty string still yields 1.
                    val gestureA = gesture["One Finger"] ?: "1"
                    val gestureB = gesture["Two Finger"] ?: "2"
                    val gestureC = gesture["Three Finger"] ?: "3"
                    val gesturePairs = Pair(listOf(gestureA), listOf("250f"))
                    val gesturePairs2 = Pair(listOf(gestureB), listOf("250f"))
                    val gesturePairs3 = Pair(listOf(gestureC), listOf("250f"))

                    Log.d("jdoe_love", "mainText=$finalMain, subText=$finalSub")

                    val fontSizeA = 120f
                    val fontSizeB = 80f
                    // Empty strings are filtered out but the size list is not. An empty main
                    // message therefore gives a TextContent2 with no texts and one size of 120f.
                    renderer.textSetA = TextContent2(listOf(finalMain).filter { it.isNotEmpty() }, listOf(fontSizeA))
                    renderer.textSetB = TextContent2(listOf(finalSub).filter { it.isNotEmpty() }, listOf(fontSizeB))
                    renderer.sampleTextOne = (gesturePairs.first.firstOrNull()?.takeIf { it.isNotEmpty() } ?: "1")
                    renderer.sampleTextTwo = (gesturePairs2.first.firstOrNull()?.takeIf { it.isNotEmpty() } ?: "2")
                    renderer.sampleTextThree = (gesturePairs3.first.firstOrNull()?.takeIf { it.isNotEmpty() } ?: "3")
                    val newTextSetA = renderer.textSetA
                    // A null textSetB is treated as an empty TextContent2, so the comparison below
                    // never sees null as the next text.
                    val newTextSetB = renderer.textSetB ?: TextContent2(emptyList(), emptyList())
                    // currentText and nextText are replaced only when at least one of them differs
                    // from the new sets.
                    if (renderer.currentText != newTextSetA || renderer.nextText != newTextSetB) {
                        renderer.currentText = newTextSetA
                        renderer.nextText = newTextSetB
                        renderer.needsTextRebuild = true
                    }
                }
            }
            13 -> {
                val fragment = target as NarutoFaceVFXTemplateFragment
                val uv = argument as FloatArray
                val renderer = fragment.activeRenderer as? NarutoFaceVFXRenderer
                if (renderer != null) {
                    // Stores the new eye landmark array, then regenerates the eye mesh from it.
                    renderer.eyeLandmarkXY = uv
                    renderer.updateEyeMesh()
                }
            }
            14 -> {
                val callback = target as SegmentationFrameProcessor
                val bitmap = argument as Bitmap
                // The bitmap callback runs first, even when the container turns out to be detached
                // and nothing else happens.
                callback.onBitmap.invoke(bitmap)
                if (!callback.container.isAttachedToWindow) return
                // If any of the three image views is missing, all three are created. image1 is
                // inserted at index 0 so it sits behind the other two, which are appended, and all
                // three start invisible.
                if (callback.image1 == null || callback.image2 == null || callback.image3 == null) {
                    val image1 = SegmentationFrameProcessor.createImageView(callback)
                    image1.scaleX = 1f
                    image1.scaleY = 1f
                    callback.image1 = image1
                    callback.image2 = SegmentationFrameProcessor.createImageView(callback)
                    callback.image3 = SegmentationFrameProcessor.createImageView(callback)
                    callback.container.addView(image1, 0)
                    callback.container.addView(callback.image2)
                    callback.container.addView(callback.image3)
                    callback.image1?.visibility = View.INVISIBLE
                    callback.image2?.visibility = View.INVISIBLE
                    callback.image3?.visibility = View.INVISIBLE
                }

                val image1 = callback.image1
                val image2 = callback.image2
                val image3 = callback.image3
                // Rechecks after creation so the calls below work on non-null views.
                if (image1 == null || image2 == null || image3 == null) return

                image1.setImageBitmap(bitmap)
                image2.setImageBitmap(bitmap)
                image3.setImageBitmap(bitmap)
                // Each new frame resets alpha on all three views, and translation and scale on
                // image1, before the follow-up task runs.
                image1.alpha = 1f
                image2.alpha = 1f
                image3.alpha = 1f
                image1.translationX = 0f
                image1.scaleX = 1f
                image1.scaleY = 1f

                // Posting puts TaskRunnable kind 14, carrying image2 and image3, on the
                // container's message queue, so it runs after this run() returns rather than
                // inside it.
                callback.container.post(TaskRunnable(callback, image2, 14, image3))
            }
            19 -> {
                val fragment = target as NewYearTemplateFragment
                val typeface = argument as Typeface
                val renderer = fragment.activeRenderer as? BalloonTextRenderer
                if (renderer != null) {
                    renderer.setTypeface(typeface)
                    renderer.showClosedHandText()
                    val main = fragment.viewModel.mainMessage.value ?: ""
                    val sub = fragment.viewModel.subMessage.value ?: ""
                    val gesture = fragment.viewModel.fingerNames.value ?: emptyMap()

                    // Empty messages are replaced with built-in default texts, unlike kind 0.
                    val finalMain = if (main.isEmpty()) "HAPPY NEW YEAR" else main
                    val finalSub = if (sub.isEmpty()) "2026" else sub

                    val gestureA = gesture["One Finger"] ?: "1"
                    val gestureB = gesture["Two Finger"] ?: "2"
                    val gestureC = gesture["Three Finger"] ?: "3"
                    val gesturePairs = Pair(listOf(gestureA), listOf("250f"))
                    val gesturePairs2 = Pair(listOf(gestureB), listOf("250f"))
                    val gesturePairs3 = Pair(listOf(gestureC), listOf("250f"))

                    // Each of the three pairs carries one finger label together with the same 250f
                    // entry.
                    renderer.setMessages(finalMain, finalSub, gesturePairs, gesturePairs2, gesturePairs3)
                }
            }
            20 -> {
                val activity = target as Activity
                val message = argument as String
                ToastHelper.show(activity, message)
            }
            21 -> {
                val dialogBinding = argument as DialogNoInternetBinding
                // Returns silently when called off the main thread, so the view and Glide calls
                // below are made only from the main looper.
                if (Looper.myLooper() != Looper.getMainLooper()) return

                val activity = target as Activity
                // The GIF loads only while the activity is neither finishing nor destroyed and the
                // shared NoInternetDialog is showing; otherwise nothing happens.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val dialog = NoInternetDialog.dialog
                    if (dialog != null && dialog.isShowing) {
                        val root = dialogBinding.imgGif
                        try {
                            com.bumptech.glide.Glide.with(root)
                                .asGif()
                                .load(com.example.baseproject.R.drawable.no_internet)
                                .into(root)
                        } catch (ex: Exception) {
                            // Any exception from Glide is printed and swallowed, which leaves the
                            // dialog without its animation.
                            ex.printStackTrace()
                        }
                    }
                }
            }
            27 -> {
                val binding = argument as FragmentProfileBinding
                // The cast only checks the target's type. The update itself goes through the
                // static updatePremiumState, called with the binding.
                target as ProfileFragment
                ProfileFragment.updatePremiumState(binding)
            }
            28 -> {
                val adapter = argument as RecordPagerAdapter
                val viewHolder = target as CategoryPagerViewHolder
                // bindingAdapterPosition is -1 when the holder has no adapter position, and then
                // the branch returns without restoring or reporting anything.
                val adapterPos = viewHolder.bindingAdapterPosition.takeIf { it != -1 } ?: return

                // The saved state for this page is looked up in savedScrollStates using its
                // adapter position.
                val savedState = adapter.savedScrollStates[adapterPos] as Parcelable?
                val rcv = viewHolder.binding.rcvTemplate

                // Restore scroll only if there is a saved state
                if (savedState != null) {
                    rcv.layoutManager?.onRestoreInstanceState(savedState)
                }

                // Report the position and whether the list is scrolled to the top
                val atTop = rcv.computeVerticalScrollOffset() == 0
                // An offset of exactly 0 reports true, and any positive offset reports false,
                // together with the page's adapter position.
                adapter.onListScrollIdle.invoke(adapterPos, atTop)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
