package kevin.le.smartlamp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import kevin.le.smartlamp.model.MQTTSettings;
import kevin.le.smartlamp.model.Preferences;
import kevin.le.smartlamp.model.PreferencesManager;

/**
 * The start: Robolectric is the host. It boots the application from the manifest, with stored MQTT
 * settings that point at this machine, launches the launcher activity as a phone's launcher would,
 * lets the main looper settle, then prints the texts on screen and writes target/start.png.
 * Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.LocalApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * The app as the manifest names it, with local MQTT settings stored and the local broker up
     * before it starts. The app's singletons are cleared first, since Robolectric keeps static fields from one test's
     * application to the next.
     */
    public static class LocalApp extends APP {
        @Override
        public void onCreate() {
            clearStatic(PreferencesManager.class, "manager");
            clearStatic(PreferencesManager.class, "sharedPreferences");
            clearStatic(kevin.le.smartlamp.model.ble.ScanManager.class, "scanManager");
            storeLocalMqttSettings(this);
            // The broker is up before the app starts, as a phone finds it.
            LocalBroker.start();
            // Exports to Downloads land in target/downloads.
            Robolectric.setupContentProvider(standin.Downloads.class, android.provider.MediaStore.AUTHORITY);
            super.onCreate();
        }
    }

    static void clearStatic(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void storeLocalMqttSettings(android.content.Context context) {
        PreferencesManager manager = PreferencesManager.initial(context);
        Preferences preferences = manager.read();
        preferences.setMqttSettings(new MQTTSettings("localhost", LocalBroker.PORT, "smartlamp", "smartlamp",
                "clientId-android-" + UUID.randomUUID(), true));
        manager.save(preferences);
    }

    @Test
    public void start() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS);
        // The phone's Bluetooth and location are on; one stand-in device of each type is powered on,
        // in Bluetooth range and online through the local broker unless the switches say otherwise:
        // -Dsmartlamp.range=away, -Dsmartlamp.broker=off, -Dsmartlamp.saved=true (saved as if added earlier).
        Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        android.provider.Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.LOCATION_MODE, android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // The energy-services cloud's stand-in, where the app's stored base_url points.
        standin.AdrServer adr = new standin.AdrServer("Kevin Le", "+886912345678");
        RuntimeEnvironment.getApplication().getSharedPreferences("adr_service", android.content.Context.MODE_PRIVATE)
                .edit().putString("base_url", adr.baseUrl).apply();
        PreferencesManager manager = PreferencesManager.initial(RuntimeEnvironment.getApplication());
        Preferences preferences = manager.read();
        for (standin.SimulatedDevice device : powerOnOneOfEachType()) {
            adr.hears(device);
            standin.BleRadio.setInRange(device, !"away".equals(System.getProperty("smartlamp.range")));
            standin.MqttRadio.setOnline(device, LocalBroker.URL, !"off".equals(System.getProperty("smartlamp.broker")));
            if (Boolean.getBoolean("smartlamp.saved")) {
                kevin.le.smartlamp.model.Device saved = new kevin.le.smartlamp.model.Device(device.name, device.supportDevice, device.mac);
                saved.mQTTSubscriptionSettings = new kevin.le.smartlamp.model.mqtt.MQTTSubscriptionSettings();
                saved.mQTTSubscriptionSettings.publishTopic = device.publishTopic;
                saved.mQTTSubscriptionSettings.subscribeTopic = device.subscribeTopic;
                saved.privateKey = device.privateKey;
                preferences.getConnectedDevices().put(device.mac, saved);
            }
        }
        manager.save(preferences);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity activity = launchedActivity(launch);
        // Presence answers arrive over the air: give them a moment before the screen is read.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        show(activity, "start");
    }

    static java.util.List<standin.SimulatedDevice> powerOnOneOfEachType() {
        java.util.List<standin.SimulatedDevice> devices = new java.util.ArrayList<>();
        int n = 1;
        for (kevin.le.smartlamp.model.SupportDevice type : kevin.le.smartlamp.model.AppSetting.supportDeviceMap.values()) {
            if (type.getScanKeyword() == null) continue;
            standin.SimulatedDevice device = standin.SimulatedDevice.of(type,
                    String.format("AA:BB:CC:00:01:%02X", n), String.format("%04d", n));
            standin.BleRadio.powerOn(device);
            devices.add(device);
            n++;
        }
        return devices;
    }

    @SuppressWarnings("unchecked")
    static Activity launchedActivity(Intent launch) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return activity;
    }

    public static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2280);
        Bitmap bitmap = Bitmap.createBitmap(1080, 2280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target", name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
