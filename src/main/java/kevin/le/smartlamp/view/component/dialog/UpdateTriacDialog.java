/*
 * Bottom sheet with a seek bar for adjusting a triac setting stored as a hex string between 0x90
 * and 0xe0. setValue converts an incoming hex string into a 0-100 progress before the dialog is
 * created. Each progress change is mapped back to hex and passed to UpdateTriacDialogListener.
 */
package kevin.le.smartlamp.view.component.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kevin.le.smartlamp.R;

public class UpdateTriacDialog extends BottomSheetDialogFragment {

    public static final int MIN_VALUE = 0x90;
    public static final int MAX_VALUE = 0xe0;
    /**
     * Seek bar progress in percent; it stays 0 until setValue is called with a parseable string.
     */
    private int value;
    private UpdateTriacDialogListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_triac, null);
        init(dialogView);
        dialog.setContentView(dialogView);
        return dialog;
    }

    public void setListener(UpdateTriacDialogListener listener) {
        this.listener = listener;
    }

    public void setValue(String valueString) {
        try {
            int valueHex = Integer.parseInt(valueString, 16);
            // Linear map onto 0-100, with truncation. For example, "b8" is 184, and (184 - 144) /
            // 80 = 0.5, giving 50.
            value = (int) (((valueHex - MIN_VALUE) / (float) (MAX_VALUE - MIN_VALUE)) * 100);
        } catch (NumberFormatException e) {
            // ignore
        }
    }

    private void init(View dialogView) {
        initSeekBar(dialogView);
        initCancelButton(dialogView);
    }

    private void initSeekBar(View dialogView) {
        SeekBar seekBar = dialogView.findViewById(R.id.seekBar_triac);
        // Set before the change listener is attached, so this initial progress is not reported
        // back.
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse map, also truncated: progress 50 gives 144 + 40 = 184, "b8", and
                // progress 100 gives 224, "e0". It fires for any change, because fromUser is not
                // checked.
                int valueInt = MIN_VALUE + (int) ((progress * (MAX_VALUE - MIN_VALUE)) / 100.0f);
                // Integer.toHexString gives lowercase digits with no prefix, and every value from
                // 144 to 224 takes exactly two digits.
                String valueString = Integer.toHexString(valueInt);
                if (listener != null) listener.onValueChange(valueString);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initCancelButton(View dialogView) {
        ConstraintLayout cancelButton = dialogView.findViewById(R.id.button_dialog_update_triac_cancel);
        cancelButton.setOnClickListener(view -> {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            dismiss();
        });
    }

    public interface UpdateTriacDialogListener {
        void onValueChange(String valueString);
    }
}
