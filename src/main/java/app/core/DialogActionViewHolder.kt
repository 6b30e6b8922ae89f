/*
 * Holds the binding for one dialog action row in a RecyclerView.
 */
package app.core

import androidx.recyclerview.widget.RecyclerView

import com.example.baseproject.databinding.ItemDialogActionBinding

class DialogActionViewHolder(
    val binding: ItemDialogActionBinding
) : RecyclerView.ViewHolder(binding.root)
