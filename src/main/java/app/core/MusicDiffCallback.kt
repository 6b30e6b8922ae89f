/*
 * Lets DiffUtil match MusicData entries by id, and treats a matched entry as changed when the old
 * and new values are not equal.
 */
package app.core

import androidx.recyclerview.widget.DiffUtil
import com.example.baseproject.model.MusicData

class MusicDiffCallback : DiffUtil.ItemCallback<MusicData>() {
    override fun areContentsTheSame(oldItem: MusicData, newItem: MusicData): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: MusicData, newItem: MusicData): Boolean {
        return oldItem.id == newItem.id
    }
}
