/*
 * Shows a list of strings as text rows and reports a tapped row's index to onItemClick; updateList
 * swaps in a whole new list and redraws every row.
 */
package kevin.le.smartlamp.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kevin.le.smartlamp.R

class HumanSensorAroundDevicesAdapter(
    private var items: List<String>, private val onItemClick: (Int) -> Unit
) :
    RecyclerView.Adapter<HumanSensorAroundDevicesAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.textView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_human_sensor_around_device_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.textView.text = item
        // The index passed is the position this row had when it was bound, and no text is sent, so
        // the caller looks the entry up in its own list.
        holder.itemView.setOnClickListener { onItemClick(position) }
    }

    override fun getItemCount(): Int = items.size

    fun updateList(newItems: List<String>) {
        items = newItems
        notifyDataSetChanged()
    }
}
