/*
 * Shows a list of icon drawables, keeps one highlighted as the selection and reports each tapped
 * position to OnIconSelectedListener. The selection is held both as a position and as the
 * container view that shows it. Because views are recycled, each bind works out again which
 * container carries the highlight. A default icon, given as a 1-based index, is highlighted on its
 * first bind only.
 */
package kevin.le.smartlamp.view.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import kevin.le.smartlamp.databinding.ItemIconListBinding

class IconPickerAdapter(private val defaultIconIndex: Int, val listener: OnIconSelectedListener) :
    RecyclerView.Adapter<IconPickerAdapter.ViewHolder>() {
    var list: List<Drawable> = arrayListOf()
    /**
     * This is the container currently drawn as selected, so a tap can remove its highlight without
     * rebinding the list.
     */
    private var selectedItem: ConstraintLayout? = null
    private var initialized: Boolean = false
    private var selectedPosition: Int = -1

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): IconPickerAdapter.ViewHolder {
       val binding = ItemIconListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: IconPickerAdapter.ViewHolder, position: Int) {
        val drawable = list[position]
        holder.binding.icon.setImageDrawable(drawable)
        holder.binding.container.isSelected = position == selectedPosition
        if (position == selectedPosition) {
            selectedItem = holder.binding.container
        } else if (selectedItem === holder.binding.container) {
            selectedItem = null
        }
        holder.binding.icon.setOnClickListener {
            listener.onSelected(position)
            selectedItem?.isSelected = false
            holder.binding.container.isSelected = true
            selectedItem = holder.binding.container
            selectedPosition = position
        }
        // defaultIconIndex counts from 1, so a value of 3 preselects position 2. The initialized
        // flag stops a later rebind from overriding the user's choice.
        if (!initialized && defaultIconIndex - 1 == position) {
            initialized = true
            selectedPosition = position
            holder.binding.container.isSelected = true
            selectedItem = holder.binding.container
        }
    }

    inner class ViewHolder(val binding: ItemIconListBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnIconSelectedListener {
        fun onSelected(index: Int)
    }
}
