/*
 * Keeps a list of states parallel to signs, sized once at construction. setCurrentIndex rewrites
 * all of them from a single index and rebinds every row, and onBindViewHolder turns each state
 * into the blur overlay, the selection and the transparency.
 */
package com.example.baseproject.presentation.template_record.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemSignHandBinding
import com.example.baseproject.model.SignHand

/**
 * The record screen's row of hand signs to perform: signs before the current one are DONE (shown
 * blurred), the current one is highlighted, the rest wait.
 */
class SignHandAdapter(private val signs: List<SignHand>) : RecyclerView.Adapter<SignHandAdapter.ViewHolder>() {

    enum class SignHandState { PENDING, CURRENT, DONE }

    /**
     * One entry per sign and a fixed size; all start PENDING until setCurrentIndex is called.
     */
    val states: MutableList<SignHandState> = MutableList(signs.size) { SignHandState.PENDING }

    class ViewHolder(val binding: ItemSignHandBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Index 2 of five gives DONE, DONE, CURRENT, PENDING, PENDING. A negative index leaves all
     * PENDING, and one at or past the size makes all DONE.
     */
    fun setCurrentIndex(index: Int) {
        for (i in states.indices) {
            states[i] = when {
                i < index -> SignHandState.DONE
                i == index -> SignHandState.CURRENT
                else -> SignHandState.PENDING
            }
        }
        /**
         * Any row's state may change, so all rows are bound again.
         */
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = signs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemSignHandBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val state = states[position]
        holder.binding.ivSignHand.setImageResource(signs[position].imgSource)
        holder.binding.ivDoneBlur.visibility = if (state == SignHandState.DONE) View.VISIBLE else View.GONE
        holder.binding.clSignHandContainer.isSelected = state == SignHandState.CURRENT
        // Waiting rows are half transparent, and done and current rows are opaque.
        holder.binding.clSignHandContainer.alpha = if (state == SignHandState.PENDING) 0.5f else 1f
    }
}
