/*
 * Shows a human-sensor screen in which buttons send recalibration, test on/off, reconnect and
 * add-device actions to HumanSensorViewModel, and LiveData observers write state, calibration,
 * distance and device lists back into the views. The view model receives the device manager before
 * observers are attached and the first status is applied. A mask layer covers the controls
 * whenever the device status is not CONNECTED. An add-device bottom sheet, created on each tap,
 * passes MAC addresses and scan requests to the view model and receives scan results while it is
 * open.
 */
package kevin.le.smartlamp.view.fragment

import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import kevin.le.smartlamp.R
import kevin.le.smartlamp.databinding.FragmentHumanSensorBinding
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kevin.le.smartlamp.view.adapter.HumanSensorDeviceAdapter
import kevin.le.smartlamp.view.fragment.lamp.BaseLampFragment
import kevin.le.smartlamp.viewmodel.HumanSensorViewModel

class HumanSensorFragment(deviceManager: IDeviceManager, callback: BaseLampFragment.LampFragmentCallback) : BaseLampFragment<String>(deviceManager, callback) {

    private lateinit var binding: FragmentHumanSensorBinding
    private var adapter: HumanSensorDeviceAdapter? = null
    /**
     * Held only while the sheet is open; its onDismiss callback clears it so later scan results
     * are not sent to a dismissed sheet.
     */
    private var bottomSheet: HumanSensorAddDeviceBottomSheetFragment? = null
    private val viewModel: HumanSensorViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHumanSensorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated( view: View, savedInstanceState: Bundle? ) {
        super.onViewCreated(view, savedInstanceState)

        // Sets testOffButton's on-state to false before any click handlers are wired.
        binding.testOffButton.setOn(false)
        binding.recalibrationButton.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            viewModel.recalibration()
        }

        binding.addDeviceButton.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            // Each tap builds a new sheet and replaces any earlier reference; its lambdas route
            // MAC additions and scan requests to the view model.
            bottomSheet = HumanSensorAddDeviceBottomSheetFragment(
                addDevice = { mac ->
                    viewModel.addDevice(mac)
                },
                scan = {
                    viewModel.scanAroundDevices()
                },
                onDismiss = {
                    bottomSheet = null
                }
            )
            // When getActivity() returns null the sheet is not shown, but bottomSheet still keeps
            // the new instance.
            getActivity()?.supportFragmentManager?.let { manager ->
                bottomSheet?.show(manager, "HumanSensorAddDeviceBottomSheetFragment")
            }
        }

        binding.testOnButton.setOnClickListener {
            viewModel.test(true)
        }

        binding.testOffButton.setOnClickListener {
            viewModel.test(false)
        }

        binding.reconnectedButton.setOnClickListener {
            viewModel.reconnect()
        }

        // The manager is passed to the view model before observers are attached and before the
        // initial status is read below.
        viewModel.setDeviceManager(deviceManager)
        initDeviceList()
        observeDates()
        // Applies the current status once, so the mask is correct before the first deviceStatus
        // emission.
        updateStatus(deviceManager.getCurrentStatus())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs in onDestroy rather than onDestroyView, so the view model's cleanup happens once
        // per fragment instance, not once per view.
        viewModel.destroy()
    }

    override fun init() {

    }

    override fun setEnable(status: Boolean) {

    }

    override fun setDeviceStatus(status: DeviceStatus) {

    }

    /**
     * Any caller gets NotImplementedError; the layout is inflated through view binding in
     * onCreateView instead.
     */
    override fun getLayoutId(): Int {
        throw NotImplementedError()
    }

    override fun getPresenter(): String {
        return ""
    }

    private fun observeDates() {
        // Observers are tied to viewLifecycleOwner, so they stop delivering once the view is
        // destroyed.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            binding.stateTextView.text = state
        }
        viewModel.calibrationStatus.observe(viewLifecycleOwner) { status ->
            binding.calibrationStatusTextView.text = status
        }
        viewModel.distanceText.observe(viewLifecycleOwner) { distanceText ->
            binding.distanceTextView.text = distanceText
        }
        // initDeviceList runs before this method, so the adapter is already set when list updates
        // arrive.
        viewModel.controlDevices.observe(viewLifecycleOwner) { devices ->
            adapter?.updateList(devices)
        }
        // Results emitted while no sheet is open are dropped because bottomSheet is null.
        viewModel.aroundDevices.observe(viewLifecycleOwner) { devices ->
            bottomSheet?.updateList(devices)
        }
        viewModel.deviceStatus.observe(viewLifecycleOwner) { status ->
            updateStatus(status)
        }
    }

    private fun initDeviceList() {
        val adapter = HumanSensorDeviceAdapter { mac, enable ->
            viewModel.setDeviceEnabled(mac, enable)
        }
        binding.deviceList.layoutManager = LinearLayoutManager(context)
        binding.deviceList.adapter = adapter
        this.adapter = adapter
    }

    private fun updateStatus(status: DeviceStatus) {
        // Returns early because updateStatus can be reached before onCreateView assigns binding.
        if(!this::binding.isInitialized ) return
        if (status == DeviceStatus.CONNECTED) {
            binding.layoutMask.visibility = View.GONE
        } else {
            binding.layoutMask.visibility = View.VISIBLE
            // Any status other than CONNECTED and DISCONNECTED shows the connecting text.
            binding.deviceStatusText.setText(if (status == DeviceStatus.DISCONNECTED) {
                R.string.disconnect
            } else {
                R.string.connecting
            })
        }
    }
}
