package app.core

import android.media.SoundPool

/**
 * Marks a sound as loaded once its sample has loaded; on a failed load hands over to the owner.
 */
class SoundLoadListener(val owner: Piano8KeyRenderer) : SoundPool.OnLoadCompleteListener {
    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        // SoundPool reports a successful load with status 0.
        if (status == 0) {
            // An id with no matching entry in soundIds is ignored.
            val note = owner.soundIds.entries
                .firstOrNull { it.value == sampleId }
                ?.key

            if (note != null) {
                owner.soundLoaded[note] = true
            }
        } else {
            owner.postDeferredWork()
        }
    }
}
