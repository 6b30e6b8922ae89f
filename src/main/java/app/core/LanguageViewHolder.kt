package app.core

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemLanguageBinding

/**
 * A language row, with the adapter that binds it (its rows' selection state is read from there).
 */
class LanguageViewHolder(
    val binding: ItemLanguageBinding,
    val context: Context,
    val adapter: LanguageAdapter
) : RecyclerView.ViewHolder(binding.root)
