/*
 * Binds each TemplateAction in actions to one row: the icon path is built from the action's icon,
 * and the label text is read from inputValues under the action's name. A new TemplateTextWatcher
 * is attached on every bind. Each holder keeps the watcher it was last given, so a recycled row
 * drops that watcher before its text is replaced. Since actions is a var, getItemCount reads its
 * current size on each call.
 */
package app.core

import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemActionCustomizeBinding
import com.example.baseproject.model.TemplateAction

/**
 * The custom template's finger actions with their labels: each row shows the action's icon and
 * an editable label, kept in inputValues under the action's name (the map the screen hands on).
 */
class ActionLabelAdapter(
    var actions: List<TemplateAction>,
    @JvmField val inputValues: MutableMap<String, String>
) : RecyclerView.Adapter<ActionLabelAdapter.ViewHolder>() {

    /**
     * The holder remembers its current watcher so the next bind can detach it; an EditText keeps
     * every listener added to it until it is removed.
     */
    class ViewHolder(val binding: ItemActionCustomizeBinding) : RecyclerView.ViewHolder(binding.root) {
        var watcher: TextWatcher? = null
    }

    /**
     * Reads the list's size on each call, so a newly assigned actions list counts once the adapter
     * is notified.
     */
    override fun getItemCount(): Int = actions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemActionCustomizeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val action = actions[position]
        val binding = holder.binding
        // An icon name with a dot is used as a file name as it stands; without one, .webp is
        // added, e.g. "swipe" gives template/action_icon/swipe.webp.
        val iconPath = if (action.icon.contains(".")) {
            "template/action_icon/${action.icon}"
        } else {
            "template/action_icon/${action.icon}.webp"
        }
        loadImage(binding.root.context, iconPath, binding.imgAction)
        // The old watcher was built for the action this row showed before, so it is removed before
        // setText; otherwise the new text would reach that watcher too.
        holder.watcher?.let { binding.tvActionName.removeTextChangedListener(it) }
        binding.tvActionName.setText(inputValues[action.name].orEmpty())
        holder.watcher = TemplateTextWatcher(this, action).also { binding.tvActionName.addTextChangedListener(it) }
    }
}
