/*
 * Robolectric tests for a device known to the app but reachable only over MQTT, through the broker
 * at LocalBroker.URL. setUp saves the device, with its topics and private key, into preferences
 * and puts a simulated device on that broker. The tests then check the online icon in
 * MainActivity, opening ComposeActivity, power control through RemoteDeviceManager-backed view
 * models, and the private-key prompt. tearDown resets MqttRadio and disconnects the app's MQTT
 * manager, so each test connects afresh. Asynchronous outcomes are polled with
 * AddDeviceTest.waitFor.
 */
package kevin.le.smartlamp.model.managers.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import kevin.le.smartlamp.LocalBroker;
import kevin.le.smartlamp.R;
import kevin.le.smartlamp.Start;
import kevin.le.smartlamp.data.repositories.DeviceRepository;
import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.Preferences;
import kevin.le.smartlamp.model.PreferencesManager;
import kevin.le.smartlamp.model.SupportDevice;
import kevin.le.smartlamp.model.mqtt.MQTTSubscriptionSettings;
import kevin.le.smartlamp.view.activity.AddDeviceTest;
import kevin.le.smartlamp.view.activity.ComposeActivity;
import kevin.le.smartlamp.view.activity.MainActivity;
import kevin.le.smartlamp.viewmodels.ControlViewModel;
import standin.MqttRadio;
import standin.SimulatedDevice;

/** A saved device out of Bluetooth range, online through the broker on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.LocalApp.class)
public class RemoteControlTest {
    /**
     * This static counter is shared by all instances. JUnit makes a new instance per test, so each
     * test gets the next value, for example MAC suffix 01 and name "LAMP021", then 02 and
     * "LAMP022".
     */
    private static int serial;
    // A device of its own per test: earlier tests' apps may still be talking to theirs.
    private final SimulatedDevice lamp = SimulatedDevice.of(SupportDevice.Companion.getGROUP_DEBUG(),
            String.format("AA:BB:CC:00:02:%02X", ++serial), "LAMP02" + serial);
    /**
     * This is the preferences record for the device. remoteFrame also marks it online before
     * building a repository on it.
     */
    private Device saved;

    @Before
    public void setUp() {
        // The location and Bluetooth permissions are granted and the shadow adapter enabled before
        // any activity or manager starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Added near earlier: its topics and key were saved from its handshake.
        saved = new Device(lamp.name, lamp.supportDevice, lamp.mac);
        saved.mQTTSubscriptionSettings = new MQTTSubscriptionSettings();
        saved.mQTTSubscriptionSettings.publishTopic = lamp.publishTopic;
        saved.mQTTSubscriptionSettings.subscribeTopic = lamp.subscribeTopic;
        saved.privateKey = lamp.privateKey;
        // The stored preferences are read, changed and saved back, so the device appears among the
        // connected devices under its MAC.
        PreferencesManager manager = PreferencesManager.initial(RuntimeEnvironment.getApplication());
        Preferences preferences = manager.read();
        preferences.getConnectedDevices().put(lamp.mac, saved);
        manager.save(preferences);
        // The simulated device joins the broker under its own topics.
        MqttRadio.setOnline(lamp, LocalBroker.URL, true);
    }

    @After
    public void tearDown() {
        MqttRadio.reset();
        kevin.le.smartlamp.APP.getInstance().getMqttManager().disconnect();
    }

    /**
     * The list is measured and laid out at a fixed 1080 by 2000 px. That binds its rows, so
     * getChildAt(0) returns the first device row and its cloud icon.
     */
    private static ImageView cloudOfFirstRow(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerView_device);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.getChildAt(0).findViewById(R.id.cloudImageView);
    }

    @Test
    public void anOnlineDeviceShowsOnlineAndItsScreenConnectsOverMqtt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The row shows ic_cloud once the app sees the device online over the broker.
        AddDeviceTest.waitFor(() -> shadowOf(cloudOfFirstRow(main).getDrawable()).getCreatedFromResId() == R.drawable.ic_cloud);

        RecyclerView list = main.findViewById(R.id.recyclerView_device);
        // Clicking the row starts an activity, and its intent is read from the shadow without
        // launching it.
        list.getChildAt(0).performClick();
        Intent control = shadowOf(main).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), control.getComponent().getClassName());
        // Clearing `received` here means the waits below match only commands sent by the control
        // screen.
        lamp.received.clear();
        Robolectric.buildActivity(ComposeActivity.class, control).setup();
        // Connected once the key matched: the app then sets the clock and reads the schedules,
        // and the stand-in's answer comes back over the broker.
        AddDeviceTest.waitFor(() -> lamp.received.stream().anyMatch(c -> c.startsWith("RTC-s ")));
        AddDeviceTest.waitFor(() -> lamp.received.contains("RTC-r"));
    }

    @Test
    public void aDeviceOffTheBrokerIsNotOnline() throws Exception {
        // Here the device is off the broker before the list is first shown.
        MqttRadio.setOnline(lamp, LocalBroker.URL, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The check is that the icon does not turn to online, so there is no condition to wait on.
        // The loop idles the main looper 50 times 20 ms apart, about one second, and then asserts.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(R.drawable.ic_cloud_off, shadowOf(cloudOfFirstRow(main).getDrawable()).getCreatedFromResId());
    }

    /**
     * Marks the saved device online and builds ControlViewModel over a DeviceRepository on a fresh
     * RemoteDeviceManager. It then starts the app's MQTT connection. Callers wait for isConnected
     * before calling connect() on the returned model.
     */
    private ControlViewModel remoteFrame() {
        saved.isOnline = true;
        DeviceRepository repository = new DeviceRepository(new RemoteDeviceManager(saved), saved);
        ControlViewModel frame = new ControlViewModel(repository);
        kevin.le.smartlamp.APP.getInstance().getMqttManager().connect();
        return frame;
    }

    @Test
    public void aLightAndAPlugAreControlledOverMqttAsOverBluetooth() throws Exception {
        // The MQTT connection must be up before either link connects.
        kevin.le.smartlamp.APP.getInstance().getMqttManager().connect();
        AddDeviceTest.waitFor(() -> kevin.le.smartlamp.APP.getInstance().getMqttManager().isConnected());
        // The screens' view models on the repositories that ComposeActivity builds for these models.
        RemoteDeviceManager lampLink = new RemoteDeviceManager(saved);
        kevin.le.smartlamp.viewmodels.LightControlViewModel light = new kevin.le.smartlamp.viewmodels.LightControlViewModel(
                new kevin.le.smartlamp.data.repositories.LightDeviceRepository(lampLink));
        lampLink.connect();
        // The light view model reports power on only after it has read the simulated lamp's state
        // over the broker.
        AddDeviceTest.waitFor(() -> lampLink.getCurrentStatus() == DeviceStatus.CONNECTED && light.isPowerOn().getValue());
        light.togglePower();
        // One toggle from on must switch off both the simulated lamp (read through its LampDevice
        // fields) and the view model's state.
        AddDeviceTest.waitFor(() -> !((standin.LampDevice) lamp).powerOn && !light.isPowerOn().getValue());

        // The plug gets a fixed MAC of its own and is built only in memory, never saved to
        // preferences.
        standin.PlugDevice plug = (standin.PlugDevice) SimulatedDevice.of(SupportDevice.Companion.getPLUG(), "AA:BB:CC:00:03:01", "PLUG0301");
        MqttRadio.setOnline(plug, LocalBroker.URL, true);
        Device savedPlug = new Device(plug.name, plug.supportDevice, plug.mac);
        savedPlug.mQTTSubscriptionSettings = new MQTTSubscriptionSettings();
        savedPlug.mQTTSubscriptionSettings.publishTopic = plug.publishTopic;
        savedPlug.mQTTSubscriptionSettings.subscribeTopic = plug.subscribeTopic;
        savedPlug.privateKey = plug.privateKey;
        RemoteDeviceManager plugLink = new RemoteDeviceManager(savedPlug);
        kevin.le.smartlamp.viewmodels.PlugControlViewModel plugScreen = new kevin.le.smartlamp.viewmodels.PlugControlViewModel(
                new kevin.le.smartlamp.data.repositories.PlugDeviceRepository(plugLink));
        plugLink.connect();
        AddDeviceTest.waitFor(() -> plugLink.getCurrentStatus() == DeviceStatus.CONNECTED && plugScreen.isPowerOn().getValue());
        plugScreen.togglePower();
        AddDeviceTest.waitFor(() -> !plug.power && !plugScreen.isPowerOn().getValue());
    }

    @Test
    public void aKeyThatDiffersIsAskedForAndTheRightOneConnects() throws Exception {
        // The simulated lamp now holds a key that differs from the one saved in setUp, so the
        // handshake asks for a key.
        lamp.privateKey = 0x2B3C;
        ControlViewModel frame = remoteFrame();
        AddDeviceTest.waitFor(() -> kevin.le.smartlamp.APP.getInstance().getMqttManager().isConnected());
        frame.connect();
        AddDeviceTest.waitFor(() -> frame.isPrivateKeyRequired().getValue());
        // "2B3G" is not hex, so submitPrivateKey returns false and the prompt stays up. The
        // lowercase "2b3c" is accepted.
        assertFalse(frame.submitPrivateKey("2B3G"));
        assertTrue(frame.isPrivateKeyRequired().getValue());
        assertTrue(frame.submitPrivateKey("2b3c"));
        AddDeviceTest.waitFor(() -> frame.isControllable().getValue());
        // The accepted key is written back into the saved device in preferences as an Integer.
        assertEquals(Integer.valueOf(0x2B3C),
                PreferencesManager.initial(RuntimeEnvironment.getApplication()).read().getConnectedDevices().get(lamp.mac).privateKey);
    }

    @Test
    public void threeWrongKeysRemoveTheDevice() throws Exception {
        lamp.privateKey = 0x2B3C;
        ControlViewModel frame = remoteFrame();
        AddDeviceTest.waitFor(() -> kevin.le.smartlamp.APP.getInstance().getMqttManager().isConnected());
        frame.connect();
        // Each wrong key is well-formed, so submitPrivateKey accepts it and the prompt closes. The
        // device then rejects it and the prompt returns.
        for (String wrong : new String[]{"0001", "0002", "0003"}) {
            AddDeviceTest.waitFor(() -> frame.isPrivateKeyRequired().getValue());
            assertTrue(frame.submitPrivateKey(wrong));
            AddDeviceTest.waitFor(() -> !frame.isPrivateKeyRequired().getValue());
        }
        // After the third rejection, the device is removed from the view model and from
        // preferences.
        AddDeviceTest.waitFor(() -> frame.isDeviceRemoved().getValue());
        assertNull(PreferencesManager.initial(RuntimeEnvironment.getApplication()).read().getConnectedDevices().get(lamp.mac));
    }
}
