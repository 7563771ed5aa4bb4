/*
 * Hosts the control screen for one device: the device comes from the launching intent and the
 * presenter is built around it. The ControlContract.View methods then set the title, the subtitle
 * and a lamp fragment chosen by version. The fragment's analyst is routed back to the presenter
 * through the factory callback, and device statuses are pushed to that fragment. The view methods
 * go through runOnUiThread, so they can be called from any thread. On resume, the device is
 * refreshed from stored preferences.
 */
package kevin.le.smartlamp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Map;

import kevin.le.smartlamp.APP;
import kevin.le.smartlamp.R;
import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.Preferences;
import kevin.le.smartlamp.model.PreferencesManager;
import kevin.le.smartlamp.model.Utils;
import kevin.le.smartlamp.model.managers.device.DeviceStatus;
import kevin.le.smartlamp.model.managers.device.IDeviceManager;
import kevin.le.smartlamp.model.managers.device.NearDeviceManager;
import kevin.le.smartlamp.presenter.ControlPresenter;
import kevin.le.smartlamp.presenter.contract.ControlContract;
import kevin.le.smartlamp.view.factory.ControlFragmentFactory;
import kevin.le.smartlamp.view.fragment.lamp.BaseLampFragment;

public class ControlActivity extends BaseActivity<ControlPresenter> implements ControlContract.View {
    /**
     * Starts as the intent's Device extra, may be replaced in onResume by the stored copy, and is
     * what the info screen receives.
     */
    private Device deviceData;
    private TextView titleTextView;
    private TextView subtitleTextView;
    /**
     * Null until setupControlFragment's UI-thread block runs and the factory returns a fragment.
     */
    private BaseLampFragment lampFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter adds the lamp fragment again on every creation, and the lamp and control
        // fragments take their device manager and listeners in their constructors, so the saved
        // fragments are not restored.
        super.onCreate(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Preferences preferences = PreferencesManager.initial(this).read();
        if (preferences != null) {
            Map<String, Device> connectedDevices = preferences.getConnectedDevices();
            // Only a device stored under this MAC is refreshed. With no preferences, no map or no
            // entry, the current data stays; an entry mapped to null closes the screen.
            if (connectedDevices != null && connectedDevices.containsKey(deviceData.mac)) {
                Device connectedDevice = connectedDevices.get(deviceData.mac);
                if (connectedDevice == null) finishPage();
                else {
                    // The reachability flags are kept from the current object rather than taken
                    // from storage.
                    connectedDevice.isNear = deviceData.isNear;
                    connectedDevice.isOnline = deviceData.isOnline;
                    deviceData = connectedDevice;
                    updateTitle(connectedDevice.name);
                }
            }
        }
    }

    @NonNull
    @Override
    public ControlPresenter getPresenter() {
        Intent intent = getIntent();
        deviceData = (Device) intent.getSerializableExtra("Device");
        // Finishing does not stop this method, so a presenter is still built and returned.
        if (deviceData == null) finishPage();

        return new ControlPresenter(this, this, deviceData);
    }

    @Override
    public void init() {
        initBackButton();
        initSettingsButton();

        titleTextView = findViewById(R.id.textView_title);
        subtitleTextView = findViewById(R.id.textView_subtitle);

        View controlRoot = findViewById(R.id.controlRoot);
        // Only the top padding changes, to the system bar height plus 4dp, and the other paddings
        // are kept. The insets are returned as received.
        ViewCompat.setOnApplyWindowInsetsListener(controlRoot, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), bars.top + Utils.dpToPx(4), v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removed, rather than left to the saved state that onCreate ignores, so that its view
        // models are cleared after a rotation too.
        if (lampFragment != null) getSupportFragmentManager().beginTransaction().remove(lampFragment).commitNowAllowingStateLoss();
        super.onDestroy();
        // The presenter is torn down last, after the fragment is removed and the superclass has
        // finished.
        presenter.destroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_control;
    }

    @Override
    public void finishPage() {
        runOnUiThread(ControlActivity.this::finish);
    }

    @Override
    public void updateTitle(@NonNull String title) {
        runOnUiThread(() -> titleTextView.setText(title));
    }

    @Override
    public void updateSubtitle(@NonNull String subtitle) {
        runOnUiThread(() -> subtitleTextView.setText(subtitle));
    }

    @Override
    public void setupControlFragment(String version, IDeviceManager deviceManager) {
        runOnUiThread(() -> {
            // The callback passes the analyst that the created fragment produces on to the
            // presenter through setAnalyst.
            lampFragment = ControlFragmentFactory.crateWithName(version, deviceManager, controller -> {
                ((ControlPresenter) presenter).setAnalyst(controller);
            });
            // When the factory returns null, nothing is added and later statuses are ignored.
            if (lampFragment == null) return;

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Tagged with the version. The commit is asynchronous, so the fragment attaches after
            // this block returns.
            transaction.add(R.id.fragmentContainer, lampFragment, version);
            transaction.commit();
        });
    }

    @Override
    public void updateControlFragmentStatus(DeviceStatus status) {
        // Checked on the caller's thread before posting, so a status that arrives before the
        // fragment exists is dropped, not queued.
        if (lampFragment == null) return;
        runOnUiThread(() -> lampFragment.setDeviceStatus(status));
    }

    private void initBackButton() {
        ImageButton backButton = findViewById(R.id.imageButton_back);
        backButton.setOnClickListener(v -> {
            v.performHapticFeedback(3);
            finish();
        });
    }

    private void initSettingsButton() {
        ImageButton settingsButton = findViewById(R.id.imageButton_settings);
        settingsButton.setOnClickListener(v -> {
            v.performHapticFeedback(3);

            // Settings open only when the app-wide device manager is a NearDeviceManager;
            // otherwise a short toast is shown.
            if (!(APP.getInstance().getDeviceManager() instanceof NearDeviceManager)) {
                Toast.makeText(this, R.string.settings_require_ble_connection, Toast.LENGTH_SHORT).show();
                return;
            }

            Intent infoIntent = new Intent(this, DeviceInfoActivity.class);
            // The info screen gets the connection state at the moment of the click, along with the
            // current device data.
            infoIntent.putExtra("connected", presenter.isConnected());
            infoIntent.putExtra("Device", deviceData);
            startActivity(infoIntent);
        });
    }
}
