/*
 * Application subclass that keeps one process-wide instance, builds an MQTT manager from stored
 * preferences at startup, and tracks whether any activity is visible. onCreate stores the
 * instance, applies the system night mode, creates the MQTT manager and then registers itself for
 * activity lifecycle callbacks. The started and stopped callbacks share a counter: when it leaves
 * zero the device manager is connected, and when it returns to zero it is disconnected. The device
 * manager is not created here; it is used only after another component hands it over through
 * setDeviceManager.
 */
package kevin.le.smartlamp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import kevin.le.smartlamp.model.MQTTSettings;
import kevin.le.smartlamp.model.Preferences;
import kevin.le.smartlamp.model.PreferencesManager;
import kevin.le.smartlamp.model.managers.device.IDeviceManager;
import kevin.le.smartlamp.model.mqtt.IMQTTManager;
import kevin.le.smartlamp.model.mqtt.PahoMQTTManager;

public class APP extends Application
        implements Application.ActivityLifecycleCallbacks{

    /**
     * Null until onCreate runs; volatile so a reference stored on the main thread is seen by
     * readers on other threads.
     */
    private static volatile APP instance = null;

    public static synchronized APP getInstance(){
        return instance;
    }

    /**
     * Counts activities between onStart and onStop. Example: A starts (1, connect), B starts (2,
     * no call), A stops (1), B stops (0, disconnect).
     */
    private int foregroundCount = 0;
    /**
     * Starts true so that the first started activity counts as a move to the foreground.
     */
    private boolean isInBackground = true;

    private IDeviceManager deviceManager;
    private IMQTTManager mqttManager;

    @Override
    public void onCreate(){
        super.onCreate();
        // Stored first, so getInstance returns this object for everything that runs later in
        // onCreate.
        instance = this;

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

        initMqttManager();

        // Registered last, so the foreground counting only begins once the MQTT manager exists.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity){
        foregroundCount++;
        if(isInBackground && foregroundCount > 0){
            isInBackground = false;
            Log.d("APP", "APP moved to FOREGROUND");
            // A manager set while already in the foreground is not connected until the next move
            // from background to foreground.
            if(deviceManager != null){
                deviceManager.connect();
            }
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity){
        foregroundCount--;
        if(foregroundCount == 0){
            isInBackground = true;
            Log.d("APP", "APP moved to BACKGROUND");
            if(deviceManager != null){
                deviceManager.disconnect();
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState){
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity){
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity){
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState){
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity){
    }

    /**
     * Matches Build.MODEL by prefix or substring only; any model string that fits none of the
     * three tests returns false.
     */
    public static boolean isEmulator(){
        return android.os.Build.MODEL.startsWith("sdk_gphone")
                || android.os.Build.MODEL.contains("google_sdk")
                || android.os.Build.MODEL.contains("Emulator");
    }

    public IDeviceManager getDeviceManager(){
        return deviceManager;
    }

    public void setDeviceManager(IDeviceManager manager){
        this.deviceManager = manager;
    }

    public IMQTTManager getMqttManager(){
        return mqttManager;
    }

    public boolean isInBackground(){
        return isInBackground;
    }

    private void initMqttManager(){
        Context applicationContext = this.getApplicationContext();

        // The Preferences object read here is saved back before its MQTT settings are passed to
        // the Paho manager.
        Preferences appPreferences = PreferencesManager.initial(applicationContext).read();
        MQTTSettings mqttSettings = appPreferences.getMqttSettings();
        PreferencesManager.initial(applicationContext).save(appPreferences);

        PahoMQTTManager mgr = new PahoMQTTManager();
        mgr.initialize(
                applicationContext,
                mqttSettings.getBrokerURL(),
                mqttSettings.getPort(),
                mqttSettings.getClientId(),
                mqttSettings.getUsername(),
                mqttSettings.getPassword(),
                mqttSettings.getUseTLS()
        );
        mqttManager = mgr;
    }
}
