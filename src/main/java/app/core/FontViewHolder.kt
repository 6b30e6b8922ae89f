/*
 * RecyclerView holder for one font row, keeping its adapter and view binding.
 */
package app.core

import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemFontBinding

class FontViewHolder(val adapter : FontListAdapter,val binding : ItemFontBinding) : RecyclerView.ViewHolder(binding.root){

}
