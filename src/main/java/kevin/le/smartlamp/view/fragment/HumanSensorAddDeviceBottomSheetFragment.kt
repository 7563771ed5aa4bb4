/*
 * A bottom sheet dialog lists nearby device names and hands selection, rescans and dismissal back
 * to the caller through three callbacks. Once the dialog is shown, it expands the sheet to 90% of
 * screen height, builds the list adapter, wires the refresh button and starts a first scan. Scan
 * results arrive through updateList, which stores them and passes them on to the adapter once it
 * exists.
 */
package kevin.le.smartlamp.view.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kevin.le.smartlamp.R
import kevin.le.smartlamp.view.adapter.HumanSensorAroundDevicesAdapter

class HumanSensorAddDeviceBottomSheetFragment(
    private val addDevice: (Int) -> Unit,
    private val scan: () -> Unit,
    private val onDismiss: () -> Unit
) : BottomSheetDialogFragment() {

    /**
     * Keeps the latest results even before the adapter exists, so the adapter built on show starts
     * with any list delivered earlier.
     */
    private var items: List<String> = emptyList()
    private var adapter: HumanSensorAroundDevicesAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_human_sensor_add_device, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup waits for the show event because the sheet container and the list and button are
        // looked up through the dialog.
        dialog?.setOnShowListener {
            dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
                .let { bottomSheet ->
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED

                    val heightPercent = 0.9

                    val layoutParams = bottomSheet.layoutParams
                    // Example: on a screen 2000 pixels tall the sheet is set to 1800 pixels.
                    layoutParams.height = (resources.displayMetrics.heightPixels * heightPercent).toInt()

                    bottomSheet.layoutParams = layoutParams
                }

            // Setup list adapter
            initList()

            // Setup refresh button
            initRefreshButton()

            scan.invoke()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The caller's callback runs after the framework's own dismissal handling.
        onDismiss.invoke()
    }

    fun updateList(newItems: List<String>) {
        items = newItems

        // Until the dialog has been shown, adapter is null and only items is updated.
        adapter?.also { it.updateList(items) }
    }

    private fun initList() {
        // The adapter reports an Int for the chosen entry; it goes to addDevice, and then the
        // sheet closes itself.
        adapter = HumanSensorAroundDevicesAdapter(items) {
            addDevice.invoke(it)
            dismiss()
        }

        dialog?.let {
            it.findViewById<RecyclerView>(R.id.aroundDevicesList).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@HumanSensorAddDeviceBottomSheetFragment.adapter
            }
        }
    }

    private fun initRefreshButton() {
        dialog?.let {
            it.findViewById<ImageButton>(R.id.refreshButton).apply {
                // Each tap requests a new scan, and its results come back through updateList.
                setOnClickListener { scan.invoke() }
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialog
    }
}
