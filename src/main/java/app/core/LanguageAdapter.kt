/*
 * Binds a list of LanguageModel entries into rows and draws each row in one of three looks, chosen
 * by whether any entry in the list is selected and whether this one is. Each bind scans the whole
 * list to make that choice, so after the selection changes, rows keep their old look until they
 * are bound again. A tap on a row passes that row's model to itemClicked.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.R
import com.example.baseproject.databinding.ItemLanguageBinding
import com.example.baseproject.model.LanguageModel
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.utils.ButtonEffectUtil

class LanguageAdapter(
    val itemClicked: (LanguageModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is lateinit, so it must be assigned before the RecyclerView asks for a count; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var items: ArrayList<LanguageModel>
    override fun getItemCount(): Int = items.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates LanguageViewHolder.
        val viewHolder = holder as LanguageViewHolder
        val language = items[position]
        val binding = viewHolder.binding
        ButtonEffectUtil.addBounceEffect(binding.root)
        // True when some language in the list is already selected
        val hasSelection = viewHolder.adapter.items.any { it.isSelected }
        val isSelected = language.isSelected
        // Unselected items are faded out once another language has been picked
        val isDimmed = hasSelection && !language.isSelected
        binding.textView.text = language.name
        binding.imgFlag.setImageResource(language.image)
        // Example: with nothing selected, every row gets the unselected background at alpha 1.
        // Once one entry is picked, that row gets the selected background at alpha 1, and every
        // other row keeps the unselected background at alpha 0.5.
        if (!hasSelection) {
            binding.bgItem.setImageResource(R.drawable.bg_language_unselect)
            binding.bgItem.alpha = 1.0f
            binding.imgFlag.alpha = 1.0f
            binding.textView.alpha = 1.0f
        } else if (isSelected) {
            binding.bgItem.setImageResource(R.drawable.bg_language_select)
            binding.bgItem.alpha = 1.0f
            binding.imgFlag.alpha = 1.0f
            binding.textView.alpha = 1.0f
        } else if (isDimmed) {
            binding.bgItem.setImageResource(R.drawable.bg_language_unselect)
            binding.bgItem.alpha = 0.5f
            binding.imgFlag.alpha = 0.5f
            binding.textView.alpha = 0.5f
        }
        // The listener captures this position's model, so a recycled view gets a new listener on
        // each bind.
        viewHolder.itemView.setSingleClick { itemClicked(language) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LanguageViewHolder(
            binding = ItemLanguageBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ),
            context = parent.context,
            adapter = this)
    }
}
