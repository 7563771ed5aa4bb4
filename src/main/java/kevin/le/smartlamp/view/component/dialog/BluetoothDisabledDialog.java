/*
 * Dialog that offers two buttons when Bluetooth is off. "Go to setting" gives haptic feedback,
 * starts the system Bluetooth settings screen with the given context and then dismisses the
 * dialog. Cancel gives the same feedback and only dismisses.
 */
package kevin.le.smartlamp.view.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Window;

import androidx.annotation.NonNull;

import kevin.le.smartlamp.databinding.DialogBluetoothDisabledBinding;

/**
 * Tells the user that Bluetooth is off. "Go to setting" opens the system Bluetooth settings and
 * closes the dialog; cancel only closes it.
 */
public class BluetoothDisabledDialog extends Dialog {

    public BluetoothDisabledDialog(@NonNull Context context) {
        super(context);
        // A window feature has to be requested before setContentView adds content, so this call
        // must stay ahead of the inflate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogBluetoothDisabledBinding binding = DialogBluetoothDisabledBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());

        binding.buttonDialogBluetoothDisabledGotoSetting.setOnClickListener(view -> {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            context.startActivity(intent);
            // The dialog is dismissed after the settings activity starts.
            dismiss();
        });

        binding.buttonDialogBluetoothDisabledCancel.setOnClickListener(view -> {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            dismiss();
        });
    }
}
