/*
 * Bottom sheet built from dialog_rename_device with confirm and cancel buttons. It follows the
 * same flow as the forget dialog: the style is set before the dialog is created, then the layout
 * is inflated and wired. A confirm tap is reported through its own nested
 * ForgetDeviceDialogListener via onForget.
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

public class RenameDeviceBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * This is the nested type of this class, separate from the one in
     * ForgetDeviceBottomSheetDialog, so callers must implement this one.
     */
    private ForgetDeviceDialogListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Inflated with no parent and handed to the dialog afterwards by setContentView.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_rename_device, null);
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
        ConstraintLayout confirmButton = dialogView.findViewById(R.id.button_dialog_rename_device_confirm);

        confirmButton.setOnClickListener((View view) -> {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            // Confirm first notifies the listener if one is set, then dismisses the sheet in
            // either case.
            if (listener != null) listener.onForget();
            dismiss();
        });
    }

    private void initCancelButton(View dialogView) {
        ConstraintLayout cancelButton = dialogView.findViewById(R.id.button_dialog_rename_device_cancel);

        cancelButton.setOnClickListener((View view) -> {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            // Cancel only closes the sheet; the listener is not told.
            dismiss();
        });
    }

    public interface ForgetDeviceDialogListener {
        void onForget();
    }
}
