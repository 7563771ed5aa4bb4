/*
 * Runs the home screen: a horizontally paged list of saved devices, a row of filter chips by
 * device model, and a label with the device count. A presenter feeds the list by pushing device
 * maps and near/online updates back through the view contract. Each resume checks location and, on
 * Android 12 and later, Bluetooth scan and connect permissions. Data is refreshed only when all of
 * them are granted; otherwise a dialog leads to the system permission request, whose result comes
 * back to onRequestPermissionsResult. Tapping a reachable device stops scanning and opens a
 * model-specific control screen, and the info button offers to remove the device from stored
 * preferences.
 */
package kevin.le.smartlamp.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.Map;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.Preferences;
import kevin.le.smartlamp.model.PreferencesManager;
import kevin.le.smartlamp.model.SupportDevice;
import kevin.le.smartlamp.presenter.MainPresenter;
import kevin.le.smartlamp.presenter.contract.MainContract;
import kevin.le.smartlamp.view.adapter.DeviceListAdapter;
import kevin.le.smartlamp.view.component.dialog.ForgetDeviceBottomSheetDialog;

public class MainActivity extends BaseActivity<MainPresenter> implements MainContract.View {

    private ChipGroup deviceTypeFilterChipGroup;
    private TextView devicesCountTextView;
    private DeviceListAdapter adapter;

    /**
     * Kept in a field so a sheet that is already open can be dismissed before a new one is shown,
     * and so the confirm callback can close the current sheet.
     */
    private ForgetDeviceBottomSheetDialog forgetDeviceDialog;

    /**
     * Both dialogs are created lazily by isGetPermission the first time they are needed and reused
     * afterwards; onPause dismisses whichever one exists.
     */
    private AlertDialog locationAlertDialog;
    private AlertDialog bluetoothAlertDialog;

    /**
     * Model of the chip last tapped; null means the "all" chip, whose tag is null.
     */
    private String selectedDeviceTypeModel;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(getClass().getName(), "Request code: " + requestCode);
        // Handles the results of the requests made from the two permission dialogs: 1779 for fine
        // location and 1780 for Bluetooth scan plus connect. An empty result array means the
        // request was cancelled, and nothing happens. For 1780 only the first result (scan) is
        // tested, and settings open if either Bluetooth permission can no longer be prompted for.
        if (requestCode == 1779) {
            /*
             * If request is canceled, the result array is empty.*/
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // After a denial, a false rationale flag means the system will no longer show the
                // prompt, so the app settings page is the only place left to grant the permission.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    //Never select deny an dont ask again.
                    openAppSettingsIntent();
                }
            }
        } else if (requestCode == 1780) {
            /*
             * If request is canceled, the result array is empty.*/
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //Bluetooth permission denied, go to setting page.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN)) {
                    //Never select deny an dont ask again.
                    openAppSettingsIntent();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_CONNECT)) {
                    //Never select deny an dont ask again.
                    openAppSettingsIntent();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission check runs on every resume, so returning from settings or from the system
        // prompt re-evaluates it. When anything is missing, it shows a dialog instead and leaves
        // the list as it was.
        if (isGetPermission()) {
            presenter.updateData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps a dialog from staying up while the screen is covered;
        // isGetPermission shows it again on the next resume if a permission is still missing.
        if (locationAlertDialog != null) {
            locationAlertDialog.dismiss();
        }
        if (bluetoothAlertDialog != null) {
            bluetoothAlertDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends any scan the presenter has running once this screen goes away.
        presenter.stopScan();
    }

    @Override
    public MainPresenter getPresenter() {
        return new MainPresenter(this, this);
    }

    @Override
    public void init() {
        // Order matters: the adapter must exist before initDeviceRecyclerView passes it to
        // setAdapter. The count label must be found before any updateDevicesCount call.
        devicesCountTextView = findViewById(R.id.textView_device_count);
        initAddNewDeviceButton();
        initEnergyServicesButton();
        initDeviceListAdapter();
        initDeviceTypeFilter();
        initDeviceRecyclerView();
    }

    @Override
    public void setDeviceMap(Map<String, Device> devices) {
        // Contract callbacks post their work to the main thread, so the presenter may call them
        // from any thread. The count is refreshed after the map is set because it reads the
        // adapter's item count.
        runOnUiThread(() -> {
            adapter.setDeviceMap(devices);
            updateDevicesCount();
        });
    }

    @Override
    public void updateDeviceIsNear(String mac, boolean isNear, String name) {
        // Updates only the entry with this MAC, again posted to the main thread.
        runOnUiThread(() -> adapter.updateDeviceIsNear(mac, isNear, name));
    }

    @Override
    public void updateDeviceIsOnline(String mac, boolean isOnline) {
        runOnUiThread(() -> adapter.updateDeviceIsOnline(mac, isOnline));
    }

    private void initDeviceListAdapter() {
        adapter = new DeviceListAdapter();
        adapter.setDeviceItemListener(new DeviceListAdapter.DeviceItemListener() {
            @Override
            public void onItemClick(Device device) {
                // A device opens only if it is in Bluetooth range or reported online. isOnline is
                // a Boolean that may be null, which Boolean.TRUE.equals treats as offline.
                // Otherwise the tap starts a search for nearby devices instead.
                if (device.isNear || Boolean.TRUE.equals(device.isOnline)) {
                    // The scan is stopped before leaving so it does not keep running behind the
                    // control screen.
                    presenter.stopScan();
                    Intent intent;
                    // These nine models open ComposeActivity; any other model, for example
                    // HUMAN_SENSOR or CONTROL_PANEL, falls through to ControlActivity. The same
                    // list appears in ScanActivity.goToConnectPage, and the two must be kept in
                    // step.
                    if (device.supportDevice.getModel().equals(SupportDevice.Companion.getGROUP_DEBUG().getModel())
                            || device.supportDevice.getModel().equals(SupportDevice.Companion.getPLUG().getModel())
                            || device.supportDevice.getModel().equals(SupportDevice.Companion.getTRIAC_DEBUG().getModel())
                            || device.supportDevice.getModel().equals(SupportDevice.Companion.getFAN_DEBUG().getModel())
                            || device.supportDevice.getModel().equals(SupportDevice.Companion.getFAN_LAMP().getModel())
                            || device.supportDevice.getModel().equals(SupportDevice.Companion.getAIR_CONDITIONER().getModel())
                            || device.supportDevice.getModel().equals(SupportDevice.Companion.getAIR_PURIFIER().getModel())
                            || device.supportDevice.getModel().equals(SupportDevice.Companion.getDEHUMIDIFIER().getModel())
                            || device.supportDevice.getModel().equals(SupportDevice.Companion.getCURTAIN().getModel())) {
                        intent = new Intent(MainActivity.this, ComposeActivity.class);
                    } else {
                        intent = new Intent(MainActivity.this, ControlActivity.class);
                    }
                    // "Device" is the same extra key ScanActivity uses when it hands over a
                    // device.
                    intent.putExtra("Device", device);
                    startActivity(intent);
                } else {
                    presenter.findNearDevices();
                }
            }

            @Override
            public void onInfoButtonClick(Device device) {
                showForgetDeviceDialog(device);
            }
        });
    }

    private void initDeviceTypeFilter() {
        deviceTypeFilterChipGroup = findViewById(R.id.chipGroup_device_type_filter);
        // The first chip, "all", carries a null model and starts checked; each following chip is
        // tagged with one SupportDevice model, in the order they appear in the group.
        addDeviceTypeFilterChip(R.string.device_filter_all, null, true);
        addDeviceTypeFilterChip(SupportDevice.Companion.getGROUP_DEBUG().getDeviceTypeStringRes(), SupportDevice.Companion.getGROUP_DEBUG().getModel(), false);
        addDeviceTypeFilterChip(SupportDevice.Companion.getTRIAC_DEBUG().getDeviceTypeStringRes(), SupportDevice.Companion.getTRIAC_DEBUG().getModel(), false);
        addDeviceTypeFilterChip(SupportDevice.Companion.getFAN_DEBUG().getDeviceTypeStringRes(), SupportDevice.Companion.getFAN_DEBUG().getModel(), false);
        addDeviceTypeFilterChip(SupportDevice.Companion.getFAN_LAMP().getDeviceTypeStringRes(), SupportDevice.Companion.getFAN_LAMP().getModel(), false);
        addDeviceTypeFilterChip(SupportDevice.Companion.getPLUG().getDeviceTypeStringRes(), SupportDevice.Companion.getPLUG().getModel(), false);
        addDeviceTypeFilterChip(SupportDevice.Companion.getAIR_CONDITIONER().getDeviceTypeStringRes(), SupportDevice.Companion.getAIR_CONDITIONER().getModel(), false);
        addDeviceTypeFilterChip(SupportDevice.Companion.getAIR_PURIFIER().getDeviceTypeStringRes(), SupportDevice.Companion.getAIR_PURIFIER().getModel(), false);
        addDeviceTypeFilterChip(SupportDevice.Companion.getDEHUMIDIFIER().getDeviceTypeStringRes(), SupportDevice.Companion.getDEHUMIDIFIER().getModel(), false);
        addDeviceTypeFilterChip(SupportDevice.Companion.getCURTAIN().getDeviceTypeStringRes(), SupportDevice.Companion.getCURTAIN().getModel(), false);
        addDeviceTypeFilterChip(SupportDevice.Companion.getHUMAN_SENSOR().getDeviceTypeStringRes(), SupportDevice.Companion.getHUMAN_SENSOR().getModel(), false);
        addDeviceTypeFilterChip(SupportDevice.Companion.getCONTROL_PANEL().getDeviceTypeStringRes(), SupportDevice.Companion.getCONTROL_PANEL().getModel(), false);
    }

    private void addDeviceTypeFilterChip(int labelRes, String model, boolean isSelected) {
        Chip chip = new Chip(this);
        // A generated id gives every chip a distinct view id inside the group.
        chip.setId(View.generateViewId());
        chip.setText(labelRes);
        chip.setCheckable(true);
        chip.setChecked(isSelected);
        chip.setChipStrokeWidth(1.0f);
        chip.setChipStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.chip_outline)));
        ColorStateList backgroundColorStateList;
        int checked = ContextCompat.getColor(this, R.color.chip_selected);
        int uncheck = Color.TRANSPARENT;
        int[] colors = new int[]{checked, uncheck};
        // ColorStateList picks the first state set that matches, so the checked entry must come
        // before the empty catch-all; if they were swapped, every chip would show the unchecked
        // color. The background is the selected color when checked and transparent otherwise.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        backgroundColorStateList = new ColorStateList(states, colors);
        chip.setChipBackgroundColor(backgroundColorStateList);
        ColorStateList textColorStateList;
        // Text uses the same two-state layout: the selected text color when checked, the title
        // color otherwise.
        checked = ContextCompat.getColor(this, R.color.chip_selected_text);
        uncheck = ContextCompat.getColor(this, R.color.title);
        colors = new int[]{checked, uncheck};
        states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        textColorStateList = new ColorStateList(states, colors);
        chip.setTextColor(textColorStateList);
        // The tag stores the model so the shared click handler can read it back from the view.
        chip.setTag(model);
        chip.setOnClickListener(view -> {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            // Tapping "all" yields null, which is passed on as the filter model; the label is then
            // recounted from the adapter after the filter change.
            selectedDeviceTypeModel = (String) view.getTag();
            adapter.setDeviceFilterModel(selectedDeviceTypeModel);
            updateDevicesCount();
        });
        deviceTypeFilterChipGroup.addView(chip);
    }

    private void updateDevicesCount() {
        // Fills the adapter's current item count into the devices_count string; with 3 items, the
        // label shows that string with 3 in place.
        String text = getResources().getString(R.string.devices_count, adapter.getItemCount());
        devicesCountTextView.setText(text);
    }

    private void showForgetDeviceDialog(Device device) {
        // Only one sheet is shown at a time: any previous one is dismissed before a new one is
        // built for this device.
        if (forgetDeviceDialog != null) {
            forgetDeviceDialog.dismiss();
        }
        forgetDeviceDialog = new ForgetDeviceBottomSheetDialog();
        // On confirm, the device is removed from stored preferences, the sheet is closed, and the
        // presenter reloads data so the list drops the device. The lambda reads the field when it
        // runs, which is this sheet, since the field is replaced only on the next show.
        forgetDeviceDialog.setListener(() -> {
            forgetDevice(device);
            forgetDeviceDialog.dismiss();
            presenter.updateData();
        });
        forgetDeviceDialog.show(getSupportFragmentManager(), "ForgetDeviceBottomSheetDialog");
    }

    private void forgetDevice(Device device) {
        // Read-modify-write of the stored preferences. The map is keyed by MAC, so removing an
        // absent MAC changes nothing, but the preferences are still saved.
        Preferences preferences = PreferencesManager.initial(this).read();
        Map<String, Device> connectedDevices = preferences.getConnectedDevices();
        connectedDevices.remove(device.mac);
        preferences.setConnectedDevices(connectedDevices);
        PreferencesManager.initial(this).save(preferences);
    }

    private void initDeviceRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView_device);
        recyclerView.setAdapter(adapter);
        // Horizontal list; PagerSnapHelper makes a fling settle on a single item, giving one
        // device per page.
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
    }

    private void initAddNewDeviceButton() {
        ImageButton button = findViewById(R.id.imageButton_add_new_device);
        button.setOnClickListener(view -> {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            // Needs the same permissions as the list refresh; if any are missing, the dialog is
            // shown and no screen opens. The scan is stopped before moving on to device selection.
            if (isGetPermission()) {
                presenter.stopScan();
                Intent intent = new Intent(this, SupportDevicesListActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initEnergyServicesButton() {
        ImageButton button = findViewById(R.id.button_adr_service);
        // GONE removes the button from the layout so it takes no space.
        button.setVisibility(View.GONE);
    }

    private void onEnergyServicesButtonClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        Intent intent = new Intent(this, EnergyServicesActivity.class);
        startActivity(intent);
    }

    private void openAppSettingsIntent() {
        // Opens this app's details page in system settings, found by a package: URI built from the
        // package name; NEW_TASK starts it in its own task.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Returns true only when every needed permission is held. Location is checked first, and if it
     * is missing its dialog is shown and Bluetooth is not checked on this call. Example: on
     * Android 12 with location granted but BLUETOOTH_CONNECT denied, the Bluetooth dialog is shown
     * and false is returned.
     */
    private boolean isGetPermission() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (locationAlertDialog == null) {
                generateLocationAlertDialog();
            }
            locationAlertDialog.show();
            return false;
        }
        // Bluetooth scan and connect are runtime permissions only from Android 12 (S); below that,
        // location is the only requirement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                if (bluetoothAlertDialog == null) {
                    generateBluetoothAlertDialog();
                }
                bluetoothAlertDialog.show();
                return false;
            }
        }
        return true;
    }

    private void generateLocationAlertDialog() {
        String title = getResources().getString(R.string.dialog_permission_hint1);
        String message = getResources().getString(R.string.dialog_permission_hint2);
        String positiveButtonText = getResources().getString(R.string.settings);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        // The settings button triggers the runtime request whose code 1779 is matched in
        // onRequestPermissionsResult.
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(positiveButtonText, (dialog, id) ->
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1779));
        locationAlertDialog = builder.create();
        locationAlertDialog.setCanceledOnTouchOutside(true);
        // The positive button exists only once the dialog is shown, so its color is set in the
        // show listener.
        locationAlertDialog.setOnShowListener(dialogInterface ->
                locationAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                        ContextCompat.getColor(MainActivity.this, R.color.title)));
    }

    private void generateBluetoothAlertDialog() {
        String title = getResources().getString(R.string.dialog_bluetooth_disabled_hint1);
        String message = getResources().getString(R.string.dialog_bluetooth_disabled_hint2);
        String positiveButtonText = getResources().getString(R.string.settings);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        // Requests both Bluetooth permissions at once under code 1780; the result handler looks
        // only at the first entry.
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(positiveButtonText, (dialog, id) ->
                        requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, 1780));
        bluetoothAlertDialog = builder.create();
        bluetoothAlertDialog.setCanceledOnTouchOutside(true);
        // Same recolouring as the location dialog, applied once the dialog is shown.
        bluetoothAlertDialog.setOnShowListener(dialogInterface ->
                bluetoothAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                        ContextCompat.getColor(MainActivity.this, R.color.title)));
    }
}
