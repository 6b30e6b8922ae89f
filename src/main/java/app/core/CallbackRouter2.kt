package app.core

import androidx.media3.common.util.Consumer
import androidx.media3.extractor.metadata.id3.Id3Decoder
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.concurrent.ExecutorService

/**
 * Shared dispatch for multiple callback interfaces implemented by a single object;
 * [kind] selects the variant where a method has several.
 */
class CallbackRouter2(val kind: Int) :
    Continuation<Any?, Any?>,
    Id3Decoder.FramePredicate,
    TabLayoutMediator.TabConfigurationStrategy,
    Consumer<Any?> {

    override fun then(task: Task<Any?>): Any? = -1

    /**
     * Kind 22 rejects every frame whatever its arguments.
     */
    override fun evaluate(i: Int, i2: Int, i3: Int, i4: Int, i5: Int): Boolean = when (kind) {
        22 -> false
        else -> throw IllegalArgumentException("kind $kind")
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Only positions 0 and 1 get a title. Any later tab is labelled with an empty string.
        tab.setText(when (position) {
            0 -> "Speed Run"
            1 -> "Level"
            else -> ""
        })
    }

    /**
     * The executor is shut down without waiting for queued work to finish.
     */
    override fun accept(t: Any) { (t as ExecutorService).shutdown() }
}
