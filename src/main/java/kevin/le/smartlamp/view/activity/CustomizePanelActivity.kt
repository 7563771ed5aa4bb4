/*
 * Lets the user pick a background colour and an icon for each of six panel blocks. onCreate wires
 * the block click listeners, fills the block and icon arrays, then registers observers. When the
 * view model's state LiveData fire, the observers repaint every block from the view model's lists.
 * Tapping a block opens a picker seeded with that block's current values. The picker's callback
 * writes the choice to the view model and repaints that block at once. The back button notifies
 * the view model before closing the screen.
 */
package kevin.le.smartlamp.view.activity

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import kevin.le.smartlamp.databinding.ActivityCustomizePanelBinding
import kevin.le.smartlamp.view.component.dialog.ColorAndIconPickerBottomSheetDialog
import kevin.le.smartlamp.viewmodel.CustomizePanelViewModel

class CustomizePanelActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCustomizePanelBinding
    private val viewModel: CustomizePanelViewModel by viewModels()
    /**
     * Filled in onCreate; positions 0..5 match block1..block6, so an index from the view model's
     * lists selects its block directly.
     */
    private var blockList: Array<ConstraintLayout>? = null
    private var blockIconList: Array<ImageView>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The colour and icon picker takes its listener in its constructor and cannot be rebuilt,
        // so the saved fragments are not restored: after a rotation the sheet is closed.
        super.onCreate(null)

        binding = ActivityCustomizePanelBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()

        // Set before registerDataObserver; the observers return early while these arrays are still
        // null.
        blockList = arrayOf(
            binding.block1,
            binding.block2,
            binding.block3,
            binding.block4,
            binding.block5,
            binding.block6,
        )
        blockIconList = arrayOf(
            binding.block1Icon,
            binding.block2Icon,
            binding.block3Icon,
            binding.block4Icon,
            binding.block5Icon,
            binding.block6Icon
        )

        registerDataObserver()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not only after first creation.
        viewModel.sync()
    }

    private fun initViews() {
        initBackButton()
        binding.block1.setOnClickListener {
            showPicker(1)
        }
        binding.block2.setOnClickListener {
            showPicker(2)
        }
        binding.block3.setOnClickListener {
            showPicker(3)
        }
        binding.block4.setOnClickListener {
            showPicker(4)
        }
        binding.block5.setOnClickListener {
            showPicker(5)
        }
        binding.block6.setOnClickListener {
            showPicker(6)
        }
    }

    private fun initBackButton() {
        binding.backButton.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            // The view model is told first, then the activity closes.
            viewModel.finish()
            finish()
        }
    }

    private fun registerDataObserver() {
        // The emitted value is ignored; each change repaints all blocks from
        // viewModel.blockBackground, so its indices must stay within 0..5.
        viewModel.blockBackgroundState.observe(this) {
            val blockList = blockList ?: return@observe

            viewModel.blockBackground.forEachIndexed { index, color ->
                if (color.isNotEmpty()){
                    runOnUiThread {
                        blockList[index].setBackgroundColor(Color.parseColor("#$color"))
                    }
                }
            }
        }
        viewModel.blockIconState.observe(this) {
            val blockIconList = blockIconList ?: return@observe
            viewModel.blockIcon.forEachIndexed { index, icon ->
                runOnUiThread {
                    setIcon(blockIconList[index], icon)
                }
            }
        }
    }

    private fun showPicker(blockIndex: Int) {
        // blockIndex is 1-based as passed from initViews, e.g. block 3 reads list entry 2; the
        // view model setters still receive the 1-based value.
        val index = blockIndex - 1
        val colorHex = viewModel.blockBackground[index]
        val iconIndex = viewModel.blockIcon[index]
        ColorAndIconPickerBottomSheetDialog(
            colorHex,
            iconIndex,
            object : ColorAndIconPickerBottomSheetDialog.OnColorAndIconChangedListener {
                // Updates the view model and the screen together rather than waiting for the
                // observers; an empty hex leaves the colour as it was, but the icon is still
                // applied.
                override fun onChanged(hex: String, iconIndex: Int) {
                    if (hex.isNotEmpty()) {
                        viewModel.setColor(blockIndex, hex)
                        blockList?.get(index)?.setBackgroundColor(Color.parseColor("#$hex"))
                    }
                    viewModel.setIcon(blockIndex, iconIndex)
                    blockIconList?.get(index)?.let { setIcon(it, iconIndex) }
                }
            }
        ).show(supportFragmentManager, "ColorAndIconPickerBottomSheetDialog")
    }

    private fun setIcon(imageView: ImageView, iconIndex: Int) {
        // Icon index 0 means the block shows no icon
        if (iconIndex == 0) {
            imageView.setImageDrawable(null)
            return
        }
        val assetManager = imageView.context.assets ?: return
        // Icon number n is read from assets panel/n.png, e.g. 4 opens panel/4.png; a missing file
        // makes open throw IOException, and use closes the stream after decoding.
        val drawable = assetManager.open("panel/$iconIndex.png").use { inputStream ->
            Drawable.createFromStream(inputStream, null)
        }
        // If decoding returns null, the previous image stays on the block.
        if (drawable != null) {
            imageView.setImageDrawable(drawable)
        }
    }
}
