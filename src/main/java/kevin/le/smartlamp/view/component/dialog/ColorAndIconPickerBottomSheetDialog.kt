/*
 * A bottom sheet where the user picks a color, by picker or hex field, and one icon from a
 * horizontal list loaded from the app's assets. onCreateDialog builds the view and wires each
 * part. The color picker writes the chosen hex into hex, and the icon adapter writes a 1-based
 * index into iconIndex. The confirm button hands both to OnColorAndIconChangedListener and closes
 * the sheet.
 */
package kevin.le.smartlamp.view.component.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.HapticFeedbackConstants
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kevin.le.smartlamp.R
import kevin.le.smartlamp.databinding.DialogColorAndIconPickerBinding
import kevin.le.smartlamp.view.adapter.IconPickerAdapter

class ColorAndIconPickerBottomSheetDialog(
    private val defaultColor: String,
    private val defaultIcon: Int,
    val listener: OnColorAndIconChangedListener
) : BottomSheetDialogFragment() {
    private lateinit var binding: DialogColorAndIconPickerBinding
    private var iconIndex = 0
    private var hex: String = ""
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This must run before super.onCreateDialog, which builds the dialog with the theme set
        // here.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        val dialog = super.onCreateDialog(savedInstanceState)
        binding = DialogColorAndIconPickerBinding.inflate(layoutInflater)
        init()
        dialog.setContentView(binding.root)
        return dialog
    }

    private fun init() {
        initConfirmButton()
        initColorPicker()
        initColorEditText()
        initIconPicker()
        interceptTouchEvent()
    }

    private fun initConfirmButton() {
        binding.confirmButton.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            listener.onChanged(hex, iconIndex)
            dismiss()
        }
    }

    private fun initColorPicker() {
        var defaultColor = this.defaultColor
        // A value such as "ff8800" gets a leading '#', because Color.parseColor expects the form
        // "#RRGGBB".
        if (!defaultColor.startsWith("#")) defaultColor = "#$defaultColor"
        binding.color.setText(defaultColor)
        binding.colorPicker.setColor(Color.parseColor(defaultColor))
        binding.colorPicker.setColorListener { color, hex ->
            binding.color.setText(hex)
            binding.color.setTextColor(Color.parseColor(hex))
            // The picker reports the color with a '#', but it is stored without one, so "#FF8800"
            // becomes "FF8800", and that form is what onChanged sends.
            this.hex = hex.replace("#","")
        }
    }

    private fun initColorEditText() {
        binding.color.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                // Setting the text calls this watcher again, but "#" passes the check, so the loop
                // stops after one more call.
                if (!text.startsWith("#")) {
                   binding.color.setText("#")
                }
            }
        })
    }

    private fun initIconPicker() {
        val manager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.iconPicker.layoutManager = manager
        // iconIndex is 1-based like defaultIcon, and the callback converts a tapped position back
        // to that form, so tapping position 4 stores 5.
        iconIndex = defaultIcon
        val adapter = IconPickerAdapter(defaultIcon,object : IconPickerAdapter.OnIconSelectedListener{
            override fun onSelected(index: Int) {
                this@ColorAndIconPickerBottomSheetDialog.iconIndex = index + 1
            }
        })
        adapter.list = getIconList()
        binding.iconPicker.adapter = adapter
    }

    private fun interceptTouchEvent() {
        val listener = View.OnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            v.onTouchEvent(event)
            true
        }
        binding.colorPicker.setOnTouchListener(listener)
        binding.iconPicker.setOnTouchListener(listener)
    }

    private fun getIconList(): List<Drawable> {
        val list = mutableListOf<Drawable>()
        context?.assets?.let { assets ->
            assets.list("panel")?.sortedBy { fileNames ->
                fileNames.let { extractNumber(it) }
            }?.forEach {
                val inputStream = assets.open("panel/$it")
                // use closes each stream after decoding, and a file that yields no drawable is
                // left out of the list.
                inputStream.use { stream -> Drawable.createFromStream(stream, null) }?.let { drawable ->
                    list.add(drawable)
                }
            }
        }
        return list
    }

    private fun extractNumber(fileName: String): Int {
        val regex = "\\d+".toRegex()
        // Takes the first run of digits, so "p12_3.png" gives 12, and a name with no digits gives
        // 0.
        return regex.find(fileName)?.value?.toInt() ?: 0
    }

    interface OnColorAndIconChangedListener {
        fun onChanged(hex: String, iconIndex: Int)
    }

}
