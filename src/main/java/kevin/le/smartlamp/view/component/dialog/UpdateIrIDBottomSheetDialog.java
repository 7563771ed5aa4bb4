/*
 * Bottom sheet that lets the user choose IR ID 1 or 2, or shows a refusal title when changes are
 * not allowed. canModify is read once while onCreateDialog builds the view, so setCanModify must
 * be called before the sheet is shown; calling it later has no effect. Choosing an ID passes the
 * number to UpdateIrIdDialogListener and closes the sheet, while cancel just closes it.
 */
package kevin.le.smartlamp.view.component.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kevin.le.smartlamp.R;

public class UpdateIrIDBottomSheetDialog extends BottomSheetDialogFragment {

    private UpdateIrIdDialogListener listener;
    /**
     * Defaults to true, so a dialog that is never configured offers both choices.
     */
    private boolean canModify = true;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_irid, null);
        init(dialogView);
        dialog.setContentView(dialogView);
        return dialog;
    }

    public void setListener(UpdateIrIdDialogListener listener) {
        this.listener = listener;
    }

    public void setCanModify(boolean canModify) {
        this.canModify = canModify;
    }

    private void init(View dialogView) {
        initTitle(dialogView);
        initCancelButton(dialogView);
        // When modification is off, the two choice buttons are neither made visible nor given
        // click handlers. Only the title and cancel are wired.
        if (canModify) {
            initFirstIrIdButton(dialogView);
            initSecondIrIdButton(dialogView);
        }
    }

    private void initTitle(View dialogView) {
        TextView textView = dialogView.findViewById(R.id.textView_dialog_update_irid_title);

        if (canModify) {
            textView.setText(R.string.update_irid_title);
        } else {
            textView.setText(R.string.cant_update_irid_title);
        }
    }

    private void initFirstIrIdButton(View dialogView) {
        LinearLayout button = dialogView.findViewById(R.id.linearLayout_dialog_update_irid_first);
        // Visibility is set explicitly here, so when canModify is false the buttons keep whatever
        // visibility the layout gives them.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(view -> {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            // With no listener, a tap gives haptic feedback but neither reports a choice nor
            // dismisses, so the sheet stays open.
            if (listener != null) {
                listener.onIrIdChange(1);
                dismiss();
            }
        });
    }

    private void initSecondIrIdButton(View dialogView) {
        LinearLayout button = dialogView.findViewById(R.id.linearLayout_dialog_update_irid_second);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(view -> {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            if (listener != null) {
                // Same handling as the first button, reporting ID 2.
                listener.onIrIdChange(2);
                dismiss();
            }
        });
    }

    private void initCancelButton(View dialogView) {
        ConstraintLayout cancelButton = dialogView.findViewById(R.id.button_dialog_update_irid_cancel);
        cancelButton.setOnClickListener(view -> {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            dismiss();
        });
    }

    public interface UpdateIrIdDialogListener {
        /**
         * irID is 1 or 2, as sent by the two choice buttons.
         */
        void onIrIdChange(int irID);
    }
}
