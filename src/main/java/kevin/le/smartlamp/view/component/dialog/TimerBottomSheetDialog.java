package kevin.le.smartlamp.view.component.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.databinding.DialogTimerBottomSheetBinding;

/**
 * Bottom sheet with a start and an end time picker. Times are seconds from midnight (hour * 3600
 * + minute * 60). Confirm reports both through onChange, clean reports onClean; both close the
 * sheet.
 */
public class TimerBottomSheetDialog extends BottomSheetDialogFragment {

    private OnTimerChangeListener listener;
    private long defaultStartSeconds = -1;
    private long defaultEndSeconds = -1;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // setStyle() must run before super.onCreateDialog(), which builds the dialog with it.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        DialogTimerBottomSheetBinding binding = DialogTimerBottomSheetBinding.inflate(LayoutInflater.from(getContext()));
        init(binding);
        dialog.setContentView(binding.getRoot());
        return dialog;
    }

    public void setListener(OnTimerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Read when the sheet is next shown. A value of 0 or below leaves that picker at the current
     * time.
     */
    public void setDefaultValue(long startSeconds, long endSeconds) {
        this.defaultStartSeconds = startSeconds;
        this.defaultEndSeconds = endSeconds;
    }

    private void init(DialogTimerBottomSheetBinding binding) {
        initTimePicker(binding.timePickerStart, defaultStartSeconds);
        initTimePicker(binding.timePickerEnd, defaultEndSeconds);

        binding.buttonConfirm.setOnClickListener((View view) -> {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            if (listener != null) {
                listener.onChange(getSeconds(binding.timePickerStart), getSeconds(binding.timePickerEnd));
            }
            dismiss();
        });

        binding.buttonClean.setOnClickListener((View view) -> {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            if (listener != null) listener.onClean();
            dismiss();
        });
    }

    private void initTimePicker(TimePicker timePicker, long seconds) {
        timePicker.setIs24HourView(true);
        if (seconds > 0) {
            timePicker.setHour((int) (seconds / 3600 % 24));
            timePicker.setMinute((int) (seconds % 3600 / 60));
        }
    }

    private long getSeconds(TimePicker timePicker) {
        return timePicker.getHour() * 3600L + timePicker.getMinute() * 60L;
    }

    public interface OnTimerChangeListener {
        void onChange(long startSeconds, long endSeconds);

        void onClean();
    }
}
