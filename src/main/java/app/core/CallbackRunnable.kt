/*
 * Applies a typeface and message texts to a template fragment's renderer when run, with the
 * fragment chosen by kind. The Runnable casts target to the fragment type for that kind and reads
 * its activeRenderer. It updates the renderer only if that is a BalloonTextRenderer. Kind 2 reads
 * texts from the fragment's view model with fallback values, while kind 15 uses fixed texts.
 */
package app.core

import android.graphics.Typeface
import com.example.baseproject.presentation.template_record.template.ValentineTemplateFragment
import com.example.baseproject.presentation.template_record.template.WhiteGalaxyTemplateFragment

/**
 * Runs one of several deferred callbacks, selected by [kind], on [target] with [argument].
 */
class CallbackRunnable(
    val target: Any?, val argument: Any?, val kind: Int
) : Runnable {

    // The extra argument is ignored.
    constructor(target: Any?, argument: Any?, kind: Int, extra: Any?) : this(target, argument, kind)

    override fun run() {
        // Only kinds 2 and 15 are handled; any other kind throws IllegalArgumentException when
        // run, not when constructed.
        when (kind) {
            2 -> (target as ValentineTemplateFragment).run {
                // If the renderer is missing or of another type, the block returns early, so
                // nothing changes and argument is never cast.
                val renderer = activeRenderer as? BalloonTextRenderer ?: return@run
                // argument must be a Typeface here, or the cast throws ClassCastException.
                renderer.setTypeface(argument as Typeface)
                renderer.showClosedHandText()
                val defaultName = viewModel.mainMessage.value ?: ""
                val defaultColor = viewModel.subMessage.value ?: ""
                // Null view-model values become empty text or an empty map, so the lookups below
                // fall back to defaults; a missing "Two Finger" entry yields "2".
                val fingerTextMap = viewModel.fingerNames.value ?: emptyMap()
                val finalName = defaultName.ifEmpty { "Valentine" }
                val finalColor = defaultColor.ifEmpty { "" }
                val oneFingerText = fingerTextMap["One Finger"] ?: "1"
                val twoFingerText = fingerTextMap["Two Finger"] ?: "2"
                val threeFingerText = fingerTextMap["Three Finger"] ?: "3"
                renderer.setMessages(
                    finalName,
                    finalColor,
                    listOf(oneFingerText) to listOf("250f"),
                    listOf(twoFingerText) to listOf("250f"),
                    listOf(threeFingerText) to listOf("250f")
                )
            }

            // Kind 15 follows the same path as kind 2 but uses fixed texts and does not read the
            // view model.
            15 -> (target as WhiteGalaxyTemplateFragment).run {
                val renderer = activeRenderer as? BalloonTextRenderer ?: return@run
                renderer.setTypeface(argument as Typeface)
                renderer.setMessages(
                    "A Heart Of Love",
                    "",
                    listOf("1") to listOf("250f"),
                    listOf("2") to listOf("250f"),
                    listOf("3") to listOf("250f")
                )

            }

            else -> throw IllegalArgumentException("kind $kind")
        }
    }

}
