/*
 * Bottom sheet asking the user to confirm forgetting a device. onCreateDialog applies the
 * BottomSheetDialog style, inflates dialog_forget_device and wires its two buttons. A confirm tap
 * is reported through ForgetDeviceDialogListener, and a cancel tap closes the sheet.
 */
package kevin.le.smartlamp.view.component.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kevin.le.smartlamp.R;

public class ForgetDeviceBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Optional; it must be set with setListener before confirm is tapped, otherwise confirm only
     * gives haptic feedback.
     */
    private ForgetDeviceDialogListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // setStyle runs before super.onCreateDialog so the dialog being created picks up this
        // theme.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Inflated with no parent; the view is attached to the dialog by setContentView below.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_forget_device, null);
        init(dialogView);
        dialog.setContentView(dialogView);
        return dialog;
    }

    public void setListener(ForgetDeviceDialogListener listener) {
        this.listener = listener;
    }

    private void init(View dialogView) {
        initConfirmButton(dialogView);
        initCancelButton(dialogView);
    }

    private void initConfirmButton(View dialogView) {
        ConstraintLayout confirmButton = dialogView.findViewById(R.id.button_dialog_forget_device_confirm);

        confirmButton.setOnClickListener((View view) -> {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

            // Confirm does not dismiss the sheet itself; it only notifies the listener.
            if (listener != null) listener.onForget();
        });
    }

    private void initCancelButton(View dialogView) {
        ConstraintLayout cancelButton = dialogView.findViewById(R.id.button_dialog_forget_device_cancel);

        cancelButton.setOnClickListener((View view) -> {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            dismiss();
        });
    }

    public interface ForgetDeviceDialogListener {
        void onForget();
    }
}
