/*
 * Runs one deferred action, chosen by an integer opcode, against a receiver and an argument fixed
 * at construction. Opcodes 6 and 11 apply a typeface to a fragment's renderer and refill its texts
 * from the view model. Opcode 23 forwards an exception to an ErrorHandler, and any other opcode
 * throws IllegalArgumentException.
 */
package app.core

import android.graphics.Typeface
import com.example.baseproject.presentation.template_record.base.ErrorHandler
import com.example.baseproject.presentation.template_record.template.RoseRainTemplateFragment
import com.example.baseproject.presentation.template_record.template.SnowHatTemplateFragment

// Runs one deferred call, selected by opcode, on the stored receiver and argument.
class DispatchRunnable3 : Runnable {
    /**
     * Selects the branch in run().
     */
    val opcode: Int
    /**
     * Its required type depends on the opcode, and run() casts it without a check, so a mismatch
     * throws ClassCastException.
     */
    val receiver: Any?
    val argument: Any?

    constructor(opcode: Int, receiver: Any?, argument: Runnable) {
        this.opcode = opcode
        this.argument = argument
        this.receiver = receiver
    }
    constructor(receiver: Any?, argument: Any?, opcode: Int) {
        this.opcode = opcode
        this.receiver = receiver
        this.argument = argument
    }
    override fun run() {
        when (opcode) {
            6 -> {
                val fragment = receiver as RoseRainTemplateFragment;
                // A safe cast, so if the renderer is absent or of another type, this branch does
                // nothing at all, not even setting the typeface.
                val renderer = fragment.activeRenderer as? BalloonTextRenderer;
                if (renderer != null) {
                    renderer.setTypeface(argument as Typeface);
                    renderer.showClosedHandText();
                    val mainMessage = fragment.viewModel.mainMessage.value;
                    val subMessage = fragment.viewModel.subMessage.value;
                    // Each missing name falls back to its digit; a map holding only "Two Finger"
                    // yields "1", that name, "3".
                    val fingerNames = fragment.viewModel.fingerNames.value ?: emptyMap();
                    val first = fingerNames.get("One Finger") ?: "1";
                    val second = fingerNames.get("Two Finger") ?: "2";
                    val third = fingerNames.get("Three Finger") ?: "3";
                    // Null messages become empty strings, and each finger label is paired with a
                    // single "250f" entry.
                    renderer.setMessages(mainMessage ?: "", subMessage ?: "", Pair(listOf(first), listOf("250f")), Pair(listOf(second), listOf("250f")), Pair(listOf(third), listOf("250f")))
                }
            }
            11 -> {
                val fragment = receiver as SnowHatTemplateFragment
                val renderer = fragment.activeRenderer as? BalloonTextRenderer
                if (renderer != null) {
                    renderer.setTypeface(argument as Typeface)
                    renderer.showClosedHandText()
                    val mainMessage = fragment.viewModel.mainMessage.value
                    val subMessage = fragment.viewModel.subMessage.value
                    val fingerNames = fragment.viewModel.fingerNames.value ?: emptyMap()
                    val first = fingerNames.get("One Finger") ?: "1"
                    val second = fingerNames.get("Two Finger") ?: "2"
                    val third = fingerNames.get("Three Finger") ?: "3"
                    // Unlike opcode 6, a null or empty main message is replaced with "Merry
                    // Christmas".
                    renderer.setMessages(if (mainMessage.isNullOrEmpty()) "Merry Christmas" else mainMessage, subMessage ?: "", Pair(listOf(first), listOf("250f")), Pair(listOf(second), listOf("250f")), Pair(listOf(third), listOf("250f")))
                }
            }
            // 12 and 14 hand the texts to SnowmanRenderer's and SnowHatRenderer's text layouts,
            // which exist nowhere (SnowmanRenderer is a stand-in; the spiral Christmas template
            // creates SpiralChristmasTreeRenderer). Their templates set the typeface themselves.
            // A ClassCastException is thrown if the argument is not an Exception.
            23 -> (receiver as ErrorHandler).onError(argument as kotlin.Exception)
            else -> throw IllegalArgumentException("opcode $opcode")
        }
    }
}
