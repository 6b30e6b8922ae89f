package app.core

import android.graphics.Typeface
import com.example.baseproject.presentation.template_record.base.ErrorHandler
import com.example.baseproject.presentation.template_record.rederer.has_image.SnowmanRenderer
import com.example.baseproject.presentation.template_record.template.RoseRainTemplateFragment
import com.example.baseproject.presentation.template_record.template.SnowHatTemplateFragment
import com.example.baseproject.presentation.template_record.template.SnowmanTemplateFragment
import com.example.baseproject.presentation.template_record.template.SpiralChristmasTemplateFragment

// Runs one deferred call, selected by opcode, on the stored receiver and argument.
class DispatchRunnable3 : Runnable {
    /**
     * Selects the branch in run().
     */
    val opcode: Int
    val receiver: Any?
    val argument: Any?

    constructor(opcode: Int, receiver: Any?, argument: Runnable) {
        this.opcode = opcode
        this.argument = argument
        this.receiver = receiver
    }
    /**
     * Parameter order differs from the other constructor, so opcode comes last. Both constructors
     * only store the values.
     */
    constructor(receiver: Any?, argument: Any?, opcode: Int) {
        this.opcode = opcode
        this.receiver = receiver
        this.argument = argument
    }
    /**
     * Every cast to a non-null type throws ClassCastException if the stored value has the wrong
     * type or is null. A mismatched opcode therefore fails here, not at construction.
     */
    override fun run() {
        when (opcode) {
            // Does nothing unless the active renderer is a BalloonTextRenderer. A null year or
            // multi message becomes "", and a null gesture map counts as empty.
            6 -> {
                val c = receiver as RoseRainTemplateFragment;
                val f = c.activeRenderer as? BalloonTextRenderer;
                if (f != null) {
                    val v = (argument as android.graphics.Typeface);
                    f.typeface = v;
                    f.showClosedHandText();
                    val s = c.viewModel.messageYear.value;
                    val l = c.viewModel.messageMulti.value;
                    val m = c.viewModel.messagePerGesture.value ?: emptyMap();
                    // A missing gesture key falls back to its finger count, so an empty map gives
                    // "1", "2" and "3".
                    val first = m.get("One Finger") ?: "1";
                    val second = m.get("Two Finger") ?: "2";
                    val third = m.get("Three Finger") ?: "3";
                    f.setMessages(s ?: "", l ?: "", Pair(listOf(first), listOf("250f")), Pair(listOf(second), listOf("250f")), Pair(listOf(third), listOf("250f")))
                }
            }
            // Same as opcode 6, except that a null or empty year message is replaced by "Merry
            // Christmas".
            11 -> {
                val c = receiver as SnowHatTemplateFragment
                val f = c.activeRenderer as? BalloonTextRenderer
                if (f != null) {
                    f.typeface = argument as Typeface
                    f.showClosedHandText()
                    val s = c.viewModel.messageYear.value
                    val l = c.viewModel.messageMulti.value
                    val m = c.viewModel.messagePerGesture.value ?: emptyMap()
                    val first = m.get("One Finger") ?: "1"
                    val second = m.get("Two Finger") ?: "2"
                    val third = m.get("Three Finger") ?: "3"
                    f.setMessages(if (s.isNullOrEmpty()) "Merry Christmas" else s, l ?: "", Pair(listOf(first), listOf("250f")), Pair(listOf(second), listOf("250f")), Pair(listOf(third), listOf("250f")))
                }
            }
            // Does nothing unless the active renderer is a SnowmanRenderer.
            12 -> {
                val c = receiver as SnowmanTemplateFragment
                val t = (argument as Typeface)
                val r = c.activeRenderer as? SnowmanRenderer;
                if (r != null)  {
                    r.typeface = t
                    r.isTextPending = true
                    // The spin state is reset only when it is non-zero. Velocity, target angle and
                    // swipe direction are left as they are when the state is already 0.
                    if (r.state != 0) {
                        r.state = 0
                        r.spinVelocity = 0f
                        r.targetPhotoAngle = null
                        r.swipeDirection = 0
                    }
                    val y = c.viewModel.messageYear.value
                    val m = c.viewModel.messageMulti.value
                    val p = c.viewModel.messagePerGesture.value ?: emptyMap();
                    // A null or empty message becomes "", which the filters below turn into an
                    // empty list.
                    val first = (if ((y.orEmpty()).isNotEmpty()) y else "").orEmpty()
                    val second = (if ((m.orEmpty()).isNotEmpty()) m else "").orEmpty()
                    val p1 = (p.get("One Finger") ?: "1")
                    val p2 = (p.get("Two Finger") ?: "2")
                    val p3 = (p.get("Three Finger") ?: "3")
                    val t1 = Pair(listOf(p1), listOf("250f"))
                    val t2 = Pair(listOf(p2), listOf("250f"))
                    val t3 = Pair(listOf(p3), listOf("250f"))
                    // Unlike opcodes 6 and 11, a gesture value that is present but empty also
                    // falls back. For example, "" under "Two Finger" gives a second label of "2".
                    r.firstLabel = t1.first.firstOrNull()?.takeIf { it.isNotEmpty() } ?: "1"
                    r.secondLabel = t2.first.firstOrNull()?.takeIf { it.isNotEmpty() } ?: "2"
                    r.thirdLabel = t3.first.firstOrNull()?.takeIf { it.isNotEmpty() } ?: "3"

                    // With a null year this builds TextContent4([], [120f]). The font size list
                    // keeps its one entry even when the text list is empty.
                    val listTmp = listOf(first).filter { it.isNotEmpty() }
                    val newLayoutMain = TextContent4(listTmp, listOf(120f))
                    // Assigned on every call, while layoutMain and layoutSecond are replaced only
                    // when they differ.
                    r.layoutFirst = newLayoutMain
                    val secondTmp = listOf(second).filter { it.isNotEmpty() }
                    val newLayoutSecond = TextContent4(secondTmp, listOf(80f))
                    val changed = ((r.layoutMain != newLayoutMain) || (r.layoutSecond != newLayoutSecond))
                    if (changed) {
                        r.layoutMain = newLayoutMain
                        r.layoutSecond = newLayoutSecond
                        r.isTextPending = true
                    }
                    // Shape targets are reassigned only when particle groups already exist.
                    if (r.particleGroups.isNotEmpty()) r.assignShapeTargets()
                }
            }
            // Does nothing unless the active renderer is a SnowHatRenderer.
            14 -> {
                val c = (receiver as SpiralChristmasTemplateFragment);
                val t = argument as android.graphics.Typeface;
                val r = c.activeRenderer as? SnowHatRenderer;
                if (r != null) {
                    r.typeface = t
                    r.isTextPending = true
                    val y = c.viewModel.messageYear.value;
                    val m = c.viewModel.messageMulti.value;
                    val p = c.viewModel.messagePerGesture.value ?: emptyMap();
                    val p1 = (p.get("One Finger") ?: "1");
                    val p2 = (p.get("Two Finger") ?: "2");
                    val p3 = (p.get("Three Finger") ?: "3");
                    val s0 = (y.orEmpty());
                    val s1 = (m.orEmpty());
                    val t1 = Pair(listOf(p1), listOf("250f"));
                    val t2 = Pair(listOf(p2), listOf("250f"));
                    val t3 = Pair(listOf(p3), listOf("250f"));
                    val listTmp = listOf(s0).filter { it.isNotEmpty() };
                    // The pending layouts are set before the processAction calls and read back
                    // after them, so the values compared below are whatever the pending fields
                    // hold at that point.
                    r.pendingMainLayout = TextBlock(listTmp, listOf(120f))
                    val secondTmp = listOf(s1).filter { it.isNotEmpty() }
                    r.pendingSubLayout = TextBlock(secondTmp, listOf(80f))
                    SnowHatRenderer.processAction(t1)
                    SnowHatRenderer.processAction(t2)
                    SnowHatRenderer.processAction(t3)
                    val mainLayout = r.pendingMainLayout
                    // A null pending sub layout is compared as an empty block with no sizes.
                    val subLayout = r.pendingSubLayout ?: TextBlock(emptyList(), emptyList())
                    if ((r.mainLayout != mainLayout) || (r.subLayout != subLayout)) {
                        r.mainLayout = mainLayout
                        r.subLayout = subLayout
                        r.isTextPending = true
                    }
                    // Runs on every call, whether or not the layouts changed.
                    r.onHandClosed(0f);
                }
            }
            // A ClassCastException is thrown if the argument is not an Exception.
            23 -> (receiver as ErrorHandler).onError(argument as kotlin.Exception)
            else -> throw IllegalArgumentException("opcode $opcode")
        }
    }
}
