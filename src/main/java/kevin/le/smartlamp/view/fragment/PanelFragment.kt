/*
 * Runs a six-block lamp panel screen: it wires block taps, long presses, two seek bars and three
 * buttons to PanelViewModel, and writes the view model's LiveData back into the views.
 * onCreateView must run first, because it fills the block and icon arrays that the listeners and
 * observers in onViewCreated depend on. Blocks are passed to the view model as 1-based numbers,
 * while the arrays and the view model's lists are indexed from 0. A mask layer covers the controls
 * whenever the device status is anything other than CONNECTED.
 */
package kevin.le.smartlamp.view.fragment

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.toColorInt
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.imageview.ShapeableImageView
import kevin.le.smartlamp.R
import kevin.le.smartlamp.databinding.FragmentPanelBinding
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kevin.le.smartlamp.view.component.dialog.ColorAndIconPickerBottomSheetDialog
import kevin.le.smartlamp.view.fragment.lamp.BaseLampFragment
import kevin.le.smartlamp.viewmodel.PanelViewModel

class PanelFragment(deviceManager: IDeviceManager, callback: BaseLampFragment.LampFragmentCallback)
    : BaseLampFragment<String>(deviceManager, callback) {

    private val viewModel : PanelViewModel by viewModels()
    /**
     * Filled in onCreateView in display order, so position i holds block number i+1; it stays null
     * until then, and the observers return early while it is null.
     */
    private var blockList: Array<ConstraintLayout>? = null
    /**
     * Runs parallel to blockList: the icon at position i belongs to the block at the same
     * position, and colour and icon updates rely on that pairing.
     */
    private var blockIconList: Array<ShapeableImageView>? = null
    private lateinit var binding: FragmentPanelBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPanelBinding.inflate(inflater, container, false)

        blockList = arrayOf(
            binding.block1,
            binding.block2,
            binding.block3,
            binding.block4,
            binding.block5,
            binding.block6)

        blockIconList = arrayOf(
            binding.block1Icon,
            binding.block2Icon,
            binding.block3Icon,
            binding.block4Icon,
            binding.block5Icon,
            binding.block6Icon
        )

        return binding.root
    }
    /**
     * The order matters: listeners and observers are attached before the view model gets the
     * device manager, and the current status is applied once so the mask is correct before any
     * deviceStatus emission arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        setGradient()
        observeDates()

        viewModel.setDeviceManager(deviceManager)

        updateStatus(deviceManager.getCurrentStatus())
    }


    override fun getLayoutId(): Int = throw NotImplementedError()
    override fun getPresenter(): String = ""

    override fun init() {
    }

    override fun setDeviceStatus(status: DeviceStatus) {
    }

    override fun setEnable(enabled: Boolean) {
    }

    private fun initViews()
    {
        binding.chooseLightsButton.setTextColor(Color.BLACK)

        // A tap selects the block by its 1-based number, and a long press opens the picker for it;
        // returning true consumes the long press, so no click follows it.
        blockList?.forEachIndexed { index, c ->
            c.setOnClickListener {
                viewModel.setSelectButton(index+1)
            }
            c.setOnLongClickListener {
                showPicker(index+1)
                true
            }
        }

        binding.brightnessSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This runs for user drags and for programmatic changes alike, since fromUser is
            // ignored, so the brightness observer's writes to progress also go back through
            // setBrightness.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                viewModel.setBrightness(progress)
                binding.brightnessValue.text = "$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        binding.temperatureSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                viewModel.setTemperature(progress)
                binding.temperatureValue.text = "$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        binding.aiControlButton.setOnClickListener {
            // A null aiEnabled counts as false, so the first press before any value arrives sends
            // true.
            var value = viewModel.aiEnabled.value == true

            viewModel.setAiControlEnable(!value)
        }

        binding.chooseLightsButton.setOnClickListener {
            showLightPicker()
        }

        binding.reconnectedButton.setOnClickListener {
            viewModel.reconnect()
        }
    }

    /**
     * The gradient runs from the text origin to its measured width and text size, so both colours
     * span the label as it reads when this runs; later text changes keep the old span.
     */
    private fun setGradient() {
        val paint = binding.aiControlText.paint
        val width = paint.measureText(binding.aiControlText.text.toString())
        val height = binding.aiControlText.textSize

        val shader = LinearGradient(
            0f, 0f, width, height,
            intArrayOf("#7A94FF".toColorInt(),"#A96BFF".toColorInt()),
            null, Shader.TileMode.CLAMP
        )
        binding.aiControlText.paint.shader = shader
    }

    /**
     * blockIndex is 1-based, so each list lookup subtracts one; for example, block 3 reads entry
     * 2.
     */
    private fun showPicker(blockIndex: Int) {

        val block = viewModel.blockBackground[blockIndex - 1]
        println(block)
        val selected = viewModel.blockIcon[blockIndex - 1]

        val picker =
            ColorAndIconPickerBottomSheetDialog(
                block,
                selected,
                object : ColorAndIconPickerBottomSheetDialog.OnColorAndIconChangedListener {
                    override fun onChanged(hexColor: String, selectedIcon: Int) {
                        // An empty hex string means no colour was chosen, so only the icon is
                        // updated. Colours are stored without '#', and the prefix is added only
                        // for parsing.
                        if (hexColor.isNotEmpty()) {
                            viewModel.setColor(blockIndex, hexColor)
                            blockIconList?.get(blockIndex - 1)?.setBackgroundColor("#$hexColor".toColorInt())
                        }

                        // The icon is stored and shown on every change, whether or not a colour
                        // came with it.
                        viewModel.setIcon(blockIndex, selectedIcon)

                        this@PanelFragment.blockIconList?.get(blockIndex - 1)
                            ?.let { imageView ->
                                setIcon(imageView, selectedIcon)
                            }
                    }

                })
        picker.show(requireActivity().supportFragmentManager, "ColorAndIconPickerBottomSheetDialog")
    }

    private fun showLightPicker() {
        val lights = viewModel.getAvailableLights()
        // With no lights to offer, a toast replaces the dialog and nothing else happens.
        if (lights.isEmpty()) {
            Toast.makeText(
                requireContext(),
                "No paired smart or dimmable lamps with an MQTT topic",
                Toast.LENGTH_LONG
            ).show()
            return
        }

        val names = lights.map { it.name }.toTypedArray()
        // Initial ticks come from the view model, and each tick calls toggleLight immediately; the
        // Cancel button adds no handler of its own.
        val checked = BooleanArray(lights.size) { index ->
            viewModel.isLightSelected(lights[index])
        }

        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Choose Lights")
            .setMultiChoiceItems(names, checked) { _, which, _ ->
                viewModel.toggleLight(lights[which])
            }
            .setNegativeButton("Cancel", null)
            .setPositiveButton("Save to Panel") { _, _ ->
                val result = viewModel.saveLightsToPanel()
                // A non-null result from saveLightsToPanel is shown as the message, and null shows
                // the default confirmation.
                val message = result ?: "Shared light pool saved to Panel"
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
            }
            .show()
    }


    /**
     * Icon index 0 clears the image. Any other index n loads assets/panel/n.png, and if the stream
     * cannot be decoded into a drawable, the view is left unchanged.
     */
    private fun setIcon(imageView: ImageView, index: Int) {
        if (index == 0) {
            imageView.setImageDrawable(null)
            return
        }
        imageView.context.assets?.open("panel/$index.png")
            ?.use{stream ->
                Drawable.createFromStream(stream, null)
                    ?.let {
                    imageView.setImageDrawable(it)
                }
            }
    }

    private fun observeDates()
    {
        // Both block observers ignore the emitted value and redraw all six icons from the view
        // model's lists, so the state acts only as a redraw trigger.
        viewModel.blockBackgroundState.observe (this@PanelFragment.viewLifecycleOwner) {
            val icons = blockIconList ?: return@observe
            // Empty colour entries are skipped, leaving whatever background the icon already had.
            viewModel.blockBackground.forEachIndexed { index, hexColor ->
                if (hexColor.isNotEmpty()) {
                    icons[index].setBackgroundColor("#$hexColor".toColorInt())
                }
            }
        }

        viewModel.blockIconState.observe (this@PanelFragment.viewLifecycleOwner) {
            val icons = blockIconList ?: return@observe
            viewModel.blockIcon.forEachIndexed { index, iconIndex ->
                setIcon(icons[index], iconIndex)
            }
        }

        viewModel.brightness.observe(this@PanelFragment.viewLifecycleOwner) { value ->
            binding.brightnessSeekbar.progress = value
        }

        viewModel.temperature.observe(this@PanelFragment.viewLifecycleOwner) { value ->
            binding.temperatureSeekbar.progress = value
        }

        // A negative index leaves the current highlight untouched. Otherwise only the block whose
        // array position equals the emitted index is marked selected, and the button label is
        // reset.
        viewModel.selectedIndex.observe(this@PanelFragment.viewLifecycleOwner) { index ->
            if (index < 0) {
                return@observe
            }
            for ((count, c) in blockList?.withIndex() ?: emptyList()) {
                c.isSelected = count == index
            }
            binding.chooseLightsButton.text = "Choose Lights"
        }

        viewModel.aiEnabled.observe(this@PanelFragment.viewLifecycleOwner) { isEnabled ->
            if (isEnabled) {
                binding.aiControlButton.background = AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.ai_gradient_button
                )
            } else {
                binding.aiControlButton.background = AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.ai_gradient_button_disabled
                )
            }
        }

        viewModel.deviceStatus.observe(this@PanelFragment.viewLifecycleOwner) { status ->
            updateStatus(status)
        }
    }

    /**
     * Status can arrive before onCreateView has set the binding, so the guard drops such calls.
     * DISCONNECTED shows the disconnect text, and any other non-connected status shows the
     * connecting text.
     */
    private fun updateStatus(status: DeviceStatus) {
        if (!::binding.isInitialized) {
            return
        }
        if (status == DeviceStatus.CONNECTED) {
            binding.layoutMask.visibility = View.GONE
        } else {
            binding.layoutMask.visibility = View.VISIBLE
            binding.deviceStatusText.setText(if (status == DeviceStatus.DISCONNECTED) R.string.disconnect else R.string.connecting)
        }
    }
}
