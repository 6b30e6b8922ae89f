package app.core

import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

/**
 * A [ListAdapter] whose rows are data-binding layouts held by a [BindingViewHolder].
 *
 * A subclass inflates a row's binding in [createBinding] (the view type may be null for a caller
 * that has none) and fills it in [bind] and [bindItem]: each bind runs both, first the one
 * without the position, then the one with it, so a subclass does its work in either one and
 * leaves the other empty.
 */
abstract class BaseListAdapter<T : Any>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, BindingViewHolder>(diffCallback) {

    abstract fun createBinding(parent: ViewGroup, viewType: Int?): ViewDataBinding

    abstract fun bind(binding: ViewDataBinding, item: T)

    abstract fun bindItem(binding: ViewDataBinding, item: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder =
        BindingViewHolder(createBinding(parent, viewType))

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val item = getItem(position)
        bind(holder.binding, item)
        bindItem(holder.binding, item, position)
    }
}
