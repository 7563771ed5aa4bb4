/*
 * Simulates a lamp without a radio link. connect reports CONNECTING and then CONNECTED a second
 * later. Each recognised command passed to sendData changes a few in-memory switches, and the
 * resulting state is reported through the same response notifications a real device would raise.
 * The switch fields are the only state, and they persist across calls.
 */
package kevin.le.smartlamp.model.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.managers.device.DeviceStatus;
import kevin.le.smartlamp.model.managers.device.NearDeviceManager;

public class DebugDeviceManager extends NearDeviceManager {
    /**
     * These are the simulated switch states; their starting values are what the first status
     * report shows before any command changes them.
     */
    private boolean lightPower = true;
    private boolean nightLightPower = false;
    private boolean fanPower = true;
    private boolean fanClockwise = true;
    private boolean uvcPower = true;
    private boolean naturalWindPower = true;
    private int fanRPM = 200;
    private int group = 3;

    public DebugDeviceManager(Context context, BluetoothDevice device, Device deviceInfo) {
        super(context, device, deviceInfo);
    }

    @Override
    public void connect() {
        notifyStatusChange(DeviceStatus.CONNECTING);
        // A Handler built with no arguments posts to the calling thread's Looper, so connect must
        // run on a thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(this::connectedDevice, 1000);
    }

    @Override
    public void disconnect() {
        notifyStatusChange(DeviceStatus.DISCONNECTED);
    }

    @Override
    public void sendData(String commandCode, boolean autoResponseCurrentStatus) {
        super.sendData(commandCode, autoResponseCurrentStatus);
        Log.d(getClass().getName(), "SEND: " + commandCode);
        // The two lights exclude each other: toggling either one forces the other off.
        if ("key 80".equals(commandCode)) {
            lightPower = !lightPower;
            nightLightPower = false;
        } else if ("key 06".equals(commandCode)) {
            nightLightPower = !nightLightPower;
            lightPower = false;
        } else if ("fan_on".equals(commandCode)) {
            fanPower = true;
        } else if ("fan_off".equals(commandCode)) {
            fanPower = false;
        } else if ("key 0C".equals(commandCode)) {
            fanClockwise = true;
        } else if ("key 1C".equals(commandCode)) {
            fanClockwise = false;
        } else if ("key 0E".equals(commandCode)) {
            uvcPower = true;
        } else if ("key 1E".equals(commandCode)) {
            uvcPower = false;
        } else if ("key 09".equals(commandCode)) {
            naturalWindPower = true;
        } else if ("key A9".equals(commandCode)) {
            naturalWindPower = false;
        } else if (Pattern.compile("fan_on *").matcher(commandCode).find()) {
            // fan speed command: "fan_on <0..255>" scaled to a simulated rpm
            Matcher matcher = Pattern.compile("(?<=fan_on ).*").matcher(commandCode);
            if (matcher.find()) {
                try {
                    // The 0 to 255 value is scaled to 0 to 700 and truncated, so "fan_on 128"
                    // gives 128/255*700 = 351.37, stored as 351. A non-numeric value leaves fanRPM
                    // unchanged, yet the status report below is still sent. The exact "fan_on"
                    // string is caught by an earlier branch, so only longer forms reach here.
                    fanRPM = (int) ((Float.parseFloat(matcher.group()) / 255) * 700);
                } catch (NumberFormatException ignored) {
                }
            }
        } else if ("connected".equals(commandCode)) {
            // The connected command changes no state; it answers with a fixed identification block
            // and then reaches the status report like the other commands.
            response("type:DEBUG\r\n");
            response("irID:10\r\n");
            response("led:64\r\n");
            response("ctemp:B3\r\n");
            response("FAN:10\r\n");
            response("fan_on:61\r\n");
            response("On_Tick:00010428\r\n");
            response("Off_Tick:00014820\r\n");
            response("TRIAC Limit : A1\r\n");
        } else if ("key 8B".equals(commandCode)) {
            group = 1;
        } else if ("key 4B".equals(commandCode)) {
            group = 2;
        } else if ("key CB".equals(commandCode)) {
            group = 3;
        } else {
            // Commands that match no branch end here and get no reply at all.
            return;
        }
        responseCurrentStatus();
    }

    @Override
    public void sendData(String commandCode) {
        sendData(commandCode, false);
    }


    private void connectedDevice() {
        notifyStatusChange(DeviceStatus.CONNECTED);
    }

    private void response(String message) {
        notifyGetResponse(message);
    }

    /**
     * Reports every simulated switch in a fixed order; the defaults give PowerOn, NightOff,
     * FAN:10, UVC:1, WIND:1, FAN rpm = 200 and GROUP:03.
     */
    private void responseCurrentStatus() {
        response(lightPower ? "PowerOn\r\n" : "PowerOff\r\n");
        response(nightLightPower ? "NightOn\r\n" : "NightOff\r\n");
        // The FAN line packs two digits: power (1 on, 0 off), then direction (0 clockwise, 1
        // counter-clockwise).
        response("FAN:" + (fanPower ? "1" : "0") + (fanClockwise ? "0" : "1") + "\r\n");
        response("UVC:" + (uvcPower ? "1" : "0") + "\r\n");
        response("WIND:" + (naturalWindPower ? "1" : "0") + "\r\n");
        response("FAN rpm = " + fanRPM + "\r\n");
        response("GROUP:0" + group + "\r\n");
        response("led:64\r\n");
    }

}
