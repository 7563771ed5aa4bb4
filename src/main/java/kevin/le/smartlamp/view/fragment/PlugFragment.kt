/*
 * Shows a smart plug's readings and controls and passes user actions to a PlugViewModel.
 * onCreateView inflates the binding, sets the output slider to a fixed starting state and
 * subscribes to the view model's LiveData, whose values fill text fields, enable controls and set
 * the power and timer buttons. onViewCreated then attaches click handlers that call the view
 * model, builds the timer dialog, gives the view model the device manager and toggles the mode
 * once. The power button skips the view model and sends its command straight through the device
 * manager.
 */
package kevin.le.smartlamp.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.viewModels
import kevin.le.smartlamp.R
import kevin.le.smartlamp.databinding.FragmentPlugBinding
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kevin.le.smartlamp.view.component.dialog.TimerBottomSheetDialog
import kevin.le.smartlamp.view.fragment.lamp.BaseLampFragment
import kevin.le.smartlamp.viewmodel.PlugViewModel

class PlugFragment(
    deviceManager: IDeviceManager,
    callback: BaseLampFragment.LampFragmentCallback
) : BaseLampFragment<String>(deviceManager, callback) {

    /**
     * Scoped to this fragment through viewModels, so the view model outlives view recreation while
     * the binding is replaced on each onCreateView.
     */
    private val viewModel by viewModels<PlugViewModel>()

    private lateinit var binding: FragmentPlugBinding
    private var timerBottomSheetDialog: TimerBottomSheetDialog? = null
    /**
     * An instance field rather than saved state, so it stays true when this same fragment instance
     * recreates its view, which stops the toggle from running again.
     */
    private var modeToggled = false


    override fun getLayoutId(): Int {
        throw NotImplementedError()
    }

    override fun init() {

    }

    override fun getPresenter(): String {
        return ""
    }

    override fun setDeviceStatus(status: DeviceStatus) {

    }

    override fun setEnable(enabled: Boolean) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentPlugBinding.inflate(inflater, container, false)
        // The progress is set before any listener is attached, so this start value of 100 does not
        // reach setOutput; the slider stays disabled until the enable observer reports true.
        binding.outputSeekBar.progress = 100
        binding.outputText.setText("Output 100%")
        binding.outputSeekBar.isEnabled = false
        // The view lifecycle owner already exists while onCreateView runs, so these observers end
        // with this view and do not pile up when the view is recreated.
        observeDates()
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.syncButton.setOnClickListener {
            viewModel.sync()
        }
        binding.recalculateButton.setOnClickListener {
            viewModel.recalculate()
        }


        binding.changeModeButton.setOnClickListener {
            viewModel.toggleMode()
        }


        binding.outputSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // fromUser is ignored, so every progress change, including programmatic ones made
                // after this point, is sent to the view model and written to the label.
                viewModel.setOutput(progress)
                binding.outputText.setText("Output $progress%")
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        binding.reconnectedButton.setOnClickListener {
            viewModel.reconnect()
        }


        binding.onOffButton.setOnClickListener {
            // The button's displayed state is not changed here; it changes only when the power
            // observer receives a value.
            deviceManager.sendData("key 80", true)
        }

        initTimer()

        viewModel.setDeviceManager(deviceManager)

        // This runs after setDeviceManager, so the view model already holds the manager when the
        // toggle runs. The toggle runs only on the first view creation of this fragment.
        if (savedInstanceState == null && !modeToggled) {
            modeToggled = true
            viewModel.toggleMode()
        }
    }

    private fun observeDates() {
        viewModel.active.observe(viewLifecycleOwner) {
            binding.activateText.setText(it)
        }

        viewModel.cumulative.observe(viewLifecycleOwner) {
            binding.cumulativeText.setText(it)
        }

        viewModel.acFreq.observe(viewLifecycleOwner) {
            binding.acText.setText(it)
        }

        viewModel.current.observe(viewLifecycleOwner) {
            binding.currentText.setText(it)
        }

        viewModel.voltage.observe(viewLifecycleOwner) {
            binding.voltageText.setText(it)
        }

        viewModel.watt.observe(viewLifecycleOwner) {
            binding.powerText.setText(it)
        }

        viewModel.enable.observe(viewLifecycleOwner) {
            binding.outputSeekBar.isEnabled = it
            // One flag sets three things: whether the slider can be dragged, the button label and
            // the button background.
            binding.changeModeButton.text = if (it) "ENABLED" else "DISABLED"
            // If the fragment has no context at that moment, the background is set to null.
            binding.changeModeButton.background = context?.let { ctx ->
                AppCompatResources.getDrawable(ctx, if (it) R.drawable.plug_enable_button_enabled_background else R.drawable.plug_enable_button_disabled_background)
            }
        }

        viewModel.deviceStatus.observe(viewLifecycleOwner) {
            updateStatus(it)
        }

        viewModel.power.observe(viewLifecycleOwner) {
            binding.onOffButton.setOn(it)
        }

        viewModel.turnOnSeconds.observe(viewLifecycleOwner) {
            binding.timerButton.setStartSeconds(it.toLong())
        }

        viewModel.turnOffSeconds.observe(viewLifecycleOwner) {
            binding.timerButton.setEndSeconds(it.toLong())
        }
    }

    private fun updateStatus(status: DeviceStatus) {
        // Returns early if the binding has not been inflated yet.
        if (!this::binding.isInitialized) return
        // The power and timer buttons work only while the status is CONNECTED. For any other
        // status the mask covers the layout, and its text shows the disconnect string for
        // DISCONNECTED and the connecting string for every other status.
        binding.onOffButton.isEnabled = status == DeviceStatus.CONNECTED
        binding.timerButton.isEnabled = status == DeviceStatus.CONNECTED
        if (status == DeviceStatus.CONNECTED) {
            binding.layoutMask.visibility = View.GONE
        } else {
            binding.layoutMask.visibility = View.VISIBLE
            binding.deviceStatusText.setText(if (status == DeviceStatus.DISCONNECTED) R.string.disconnect else R.string.connecting)
        }
    }


    private fun initTimer() {
        // A single dialog is built for each view creation and reused for every click on the timer
        // button.
        val dialog = TimerBottomSheetDialog().apply {
            setListener(object : TimerBottomSheetDialog.OnTimerChangeListener {
                override fun onChange(startSeconds: Long, endSeconds: Long) {
                    viewModel.onTimerSettingChange(startSeconds, endSeconds)
                    binding.timerButton.setStartSeconds(startSeconds)
                    binding.timerButton.setEndSeconds(endSeconds)
                }

                override fun onClean() {
                    // A value of -1 for both start and end marks a cleared timer, in the view
                    // model and on the button.
                    viewModel.onTimerSettingChange(-1, -1)
                    binding.timerButton.setStartSeconds(-1)
                    binding.timerButton.setEndSeconds(-1)
                }
            })
        }
        binding.timerButton.setOnClickListener {
            // Each time it opens, the dialog is loaded with the button's current values. showNow
            // commits the transaction right away, so isAdded is already true on a second quick tap
            // and the dialog is not shown twice.
            dialog.setDefaultValue(binding.timerButton.getStartSeconds(), binding.timerButton.getEndSeconds())
            if (!dialog.isAdded) dialog.showNow(requireFragmentManager(), "TimerBottomSheetDialog")
        }
        timerBottomSheetDialog = dialog
    }


}
