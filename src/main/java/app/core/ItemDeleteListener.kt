package app.core

import android.net.Uri

/** Told when a photo leaves the gallery's strip of selected photos (its slot, from 0). */
fun interface ItemDeleteListener {
    fun onImageDeleted(uri: Uri?, position: Int)
}
