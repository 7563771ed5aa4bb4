/*
 * Binds name and on/off pairs to rows that hold a label and a switch, and passes each toggle to
 * onSwitchChanged with the row position. The list starts empty and is filled only through
 * updateList. Toggling a switch does not change the stored pairs, so the caller must push a new
 * list to keep the state.
 */
package kevin.le.smartlamp.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import kevin.le.smartlamp.R

class HumanSensorDeviceAdapter(

    private val onSwitchChanged: (position: Int, isChecked: Boolean) -> Unit
) : RecyclerView.Adapter<HumanSensorDeviceAdapter.ViewHolder>() {
    private var items = mutableListOf<Pair<String, Boolean>>()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.textView)
        val switchView: SwitchCompat = view.findViewById(R.id.switchView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_human_sensor_device_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val (name, isChecked) = items[position]
        holder.textView.text = name
        // The previous binding's listener is removed first, so setting the state sends nothing.
        holder.switchView.setOnCheckedChangeListener(null)
        holder.switchView.isChecked = isChecked
        // This listener is attached after the state is set, so it fires only for changes made
        // after binding, such as a user toggle.
        holder.switchView.setOnCheckedChangeListener { _, checked ->
            onSwitchChanged(
                position,
                checked
            )
        }

    }

    override fun getItemCount(): Int = items.size

    fun updateList(newItems: List<Pair<String, Boolean>>) {

        // A copy is kept, so later changes to the caller's list do not reach the adapter until
        // updateList is called again.
        items = newItems.toMutableList()
        notifyDataSetChanged()
    }

}
