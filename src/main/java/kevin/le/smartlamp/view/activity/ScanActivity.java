/*
 * Scans for nearby devices of one chosen type and lets the user pick one to connect to. The target
 * type arrives as the "ScanTarget" extra and is handed to the presenter. The presenter then
 * reports the target label, whether rescan is available, the found list and, once a device is
 * chosen, the device to open, each through the view contract. A scan starts on every resume and on
 * each rescan tap, but only after permissions, Bluetooth and location have been checked in turn.
 */
package kevin.le.smartlamp.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.SupportDevice;
import kevin.le.smartlamp.model.ble.ScanManager;
import kevin.le.smartlamp.presenter.ScanPresenter;
import kevin.le.smartlamp.presenter.contract.ScanContract;
import kevin.le.smartlamp.view.adapter.ScanListAdapter;
import kevin.le.smartlamp.view.component.dialog.BluetoothDisabledDialog;
import kevin.le.smartlamp.view.component.dialog.LocationDisabledDialog;

public class ScanActivity extends BaseActivity<ScanPresenter> implements ScanContract.View {

    private ScanListAdapter adapter;
    private BluetoothDisabledDialog bluetoothDisabledDialog;
    private LocationDisabledDialog locationDisabledDialog;

    private ImageButton rescanButton;

    @Override
    public ScanPresenter getPresenter() {
        ScanPresenter presenter = new ScanPresenter(this, this);
        // The extra is set by SupportDevicesListActivity; if it is absent, the cast yields null
        // and the presenter receives null.
        SupportDevice scanTarget = (SupportDevice) getIntent().getSerializableExtra("ScanTarget");
        presenter.setScanTargetInfo(scanTarget);
        return presenter;
    }

    @Override
    public void init() {
        initBackButton();
        initRescanButton();
        initAdapter();
        initRecyclerView();
        // Both dialogs are built once here and reused by each scan attempt.
        bluetoothDisabledDialog = new BluetoothDisabledDialog(this);
        locationDisabledDialog = new LocationDisabledDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scans again on every resume, so returning after turning on Bluetooth or location retries
        // automatically.
        scanNearbyDevices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void setScanTargetText(String text) {
        // View callbacks post to the main thread so the presenter may call them from whatever
        // thread reports scan results.
        runOnUiThread(() -> {
            TextView textView = findViewById(R.id.textView_scan_target);
            textView.setText(text);
        });
    }

    @Override
    public void setRescanButtonEnable(boolean isEnable) {
        runOnUiThread(() -> {
            rescanButton.setEnabled(isEnable);
            // When disabled, the icon is tinted with the caption color, and when enabled with the
            // title color; SRC_IN replaces the icon's color while keeping its shape.
            int titleColor = isEnable ? R.color.title : R.color.caption;
            rescanButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), titleColor), PorterDuff.Mode.SRC_IN);
        });
    }

    @Override
    public void updateFoundDeviceList(List<Device> devices) {
        runOnUiThread(() -> {
            adapter.setDevices(devices);
        });
    }

    @Override
    public void goToConnectPage(Device device) {
        runOnUiThread(() -> {
            Intent intent;
            // Same model list as MainActivity's item click: these nine models open
            // ComposeActivity, and all others open ControlActivity.
            if (device.supportDevice.getModel().equals(SupportDevice.Companion.getGROUP_DEBUG().getModel())
                    || device.supportDevice.getModel().equals(SupportDevice.Companion.getPLUG().getModel())
                    || device.supportDevice.getModel().equals(SupportDevice.Companion.getTRIAC_DEBUG().getModel())
                    || device.supportDevice.getModel().equals(SupportDevice.Companion.getFAN_DEBUG().getModel())
                    || device.supportDevice.getModel().equals(SupportDevice.Companion.getFAN_LAMP().getModel())
                    || device.supportDevice.getModel().equals(SupportDevice.Companion.getAIR_CONDITIONER().getModel())
                    || device.supportDevice.getModel().equals(SupportDevice.Companion.getAIR_PURIFIER().getModel())
                    || device.supportDevice.getModel().equals(SupportDevice.Companion.getDEHUMIDIFIER().getModel())
                    || device.supportDevice.getModel().equals(SupportDevice.Companion.getCURTAIN().getModel())) {
                intent = new Intent(this, ComposeActivity.class);
            } else {
                intent = new Intent(this, ControlActivity.class);
            }
            intent.putExtra("Device", device);
            startActivity(intent);
            // Finishing removes the scan screen from the back stack, so going back from the
            // control screen does not return here.
            finish();
        });
    }

    private void initBackButton() {
        ImageButton button = findViewById(R.id.imageButton_scan_back);
        button.setOnClickListener(view -> {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            // SupportDevicesListActivity finished itself when it opened this screen, so going back
            // has to start it again explicitly.
            Intent intent = new Intent(this, SupportDevicesListActivity.class);
            startActivity(intent);
            finish();
        });
    }

    private void initAdapter() {
        adapter = new ScanListAdapter();
        // Choosing a row only hands the device to the presenter; the screen change comes later
        // through goToConnectPage.
        adapter.setListener((view, device) ->
                presenter.selectConnectDevice(device));
    }

    private void initRescanButton() {
        rescanButton = findViewById(R.id.imageButton_rescan);
        rescanButton.setOnClickListener(view -> {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            scanNearbyDevices();
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView_scan_device);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));
    }

    private void scanNearbyDevices() {
        // Checks run in order: permissions (closing the screen if any is missing), Bluetooth on,
        // then location services on. The first failure shows its dialog and stops the scan from
        // starting.
        if (!checkPermission()) return;

        if (ScanManager.getInstance().isBluetoothDisabled()) {
            bluetoothDisabledDialog.show();
            return;
        }

        if (!isLocationEnabled()) {
            locationDisabledDialog.show();
            return;
        }

        presenter.startScan();
    }

    private boolean isLocationEnabled() {
        int locationMode = 0;
        try {
            // If the setting cannot be read, locationMode stays 0, which equals LOCATION_MODE_OFF,
            // so location is treated as disabled.
            locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    private boolean checkPermission() {
        // No prompt is shown here: a missing permission simply closes the screen, and the request
        // is left to MainActivity.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            finish();
            return false;
        }
        // Bluetooth permissions are checked only from Android 12; each missing one also closes the
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                finish();
                return false;
            }
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                finish();
                return false;
            }
        }
        return true;
    }
}
