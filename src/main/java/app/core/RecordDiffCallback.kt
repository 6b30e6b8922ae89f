/*
 * Tells DiffUtil that two RecordInfo entries are the same item only when both the file path and
 * the id match, and that their content is unchanged only when they are equal.
 */
package app.core

import androidx.recyclerview.widget.DiffUtil
import com.example.baseproject.model.RecordInfo

class RecordDiffCallback : DiffUtil.ItemCallback<RecordInfo>() {
    override fun areItemsTheSame(oldItem: RecordInfo, newItem: RecordInfo): Boolean {
        return oldItem.file.path == newItem.file.path && oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: RecordInfo, newItem: RecordInfo): Boolean {
        return oldItem == newItem
    }
}
