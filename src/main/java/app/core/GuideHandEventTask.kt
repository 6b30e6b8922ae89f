package app.core

import com.example.baseproject.presentation.screen.tutorial.GuideHandActionFragment

/**
 * A task of the gesture tutorial, chosen by [kind]. Kinds 16 to 23 are queued on the guide's GL
 * thread and tell its renderer what happened: 20 open hand, 21 closed hand, 22 pinch, 23 heart
 * (which, as on the record screen, resets the renderer's gesture), 16 and 18 a heart attempt that
 * starts over or lost its hand. Kind 19 (posted on the main thread) ends an attempt that failed
 * too often, and 26 leaves the tutorial once its last step is done.
 */
class GuideHandEventTask(
    private val fragment: GuideHandActionFragment,
    private val kind: Int,
) : Runnable {
    override fun run() {
        val renderer = fragment.guideRenderer
        when (kind) {
            16, 18, 23 -> renderer?.onGestureReset()
            19 -> fragment.finishAttempt()
            20 -> renderer?.onHandOpened(1f)
            21 -> renderer?.onHandClosed(0f)
            22 -> renderer?.onPickImage()
            26 -> fragment.handleGuideAction()
        }
    }
}
