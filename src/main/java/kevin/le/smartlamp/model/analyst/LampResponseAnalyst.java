/*
 * Adds lamp-specific parsing on top of the base line splitting. The superclass splits the response
 * into lines without a base callback, and each line is tested in turn against power, night light,
 * sentry, brightness, colour temperature and on/off tick patterns. A matched line becomes a
 * callback call and is dropped from the result. Unmatched lines, and lines whose number cannot be
 * parsed, are returned.
 */
package kevin.le.smartlamp.model.analyst;

import java.util.ArrayList;
import java.util.List;

public class LampResponseAnalyst extends ResponseAnalyst {
    private final LampAnalystCallback callback;

    public LampResponseAnalyst(final LampAnalystCallback callback) {
        // With null the superclass returns the raw split lines, so type, IrID, TRIAC and MQTT
        // lines reach this loop and, unmatched here, come back in the result.
        super(null);
        this.callback = callback;
    }

    @Override
    public String[] analysisResponse(String response) {
        String[] lines = super.analysisResponse(response);
        final List<String> resultList = new ArrayList<>();
        for (String line : lines) {
            try {
                if (HandleCommand.POWER.isHandle(line)) {
                    String val = HandleCommand.POWER.getValue(line);
                    // Only the exact value On counts as on; PowerOff or any other suffix reports
                    // off.
                    callback.onPowerChange("On".equals(val));
                } else if (HandleCommand.NIGHT.isHandle(line)) {
                    String val = HandleCommand.NIGHT.getValue(line);
                    callback.onNightLightPowerChange("On".equals(val));
                } else if (HandleCommand.SENTRY.isHandle(line)) {
                    String val = HandleCommand.SENTRY.getValue(line);
                    callback.onSentryModeChange(parseSentryValue(val));
                } else if (HandleCommand.BRIGHTNESS.isHandle(line)) {
                    String val = HandleCommand.BRIGHTNESS.getValue(line);
                    // The value is hex, so led:FF gives 255.
                    callback.onBrightnessChange(Integer.parseInt(val, 16));
                } else if (HandleCommand.COLOR_TEMPERATURE.isHandle(line)) {
                    String val = HandleCommand.COLOR_TEMPERATURE.getValue(line);
                    callback.onColorTemperatureChange(Integer.parseInt(val, 16));
                } else if (HandleCommand.TICK_ON.isHandle(line)) {
                    String val = HandleCommand.TICK_ON.getValue(line);
                    // Checked before parsing because FFFFFFFF exceeds int range and parseInt would
                    // throw.
                    if ("FFFFFFFF".equals(val)) {
                        callback.onTurnOnSecondsChange(-1);
                    } else {
                        int seconds = Integer.parseInt(val, 16);
                        // Only 0 to 86399 pass: 0000A8C0 is 43200, noon, while 00015180 (86400)
                        // reports -1.
                        if (seconds < 0 || seconds >= 86400) {
                            callback.onTurnOnSecondsChange(-1);
                        } else {
                            callback.onTurnOnSecondsChange(seconds);
                        }
                    }
                } else if (HandleCommand.TICK_OFF.isHandle(line)) {
                    String val = HandleCommand.TICK_OFF.getValue(line);
                    if ("FFFFFFFF".equals(val)) {
                        callback.onTurnOffSecondsChange(-1);
                    } else {
                        int seconds = Integer.parseInt(val, 16);
                        if (seconds < 0 || seconds >= 86400) {
                            callback.onTurnOffSecondsChange(-1);
                        } else {
                            callback.onTurnOffSecondsChange(seconds);
                        }
                    }
                } else {
                    resultList.add(line);
                }
            } catch (NumberFormatException e) {
                resultList.add(line);
            }
        }
        return resultList.toArray(new String[0]);
    }

    /**
     * A blank or missing value counts as off, and Sentry: 2 gives true after trimming. Non-numeric
     * text throws, so the line stays in the result.
     */
    private boolean parseSentryValue(String val) {
        if (val == null) {
            return false;
        }
        String normalized = val.trim();
        if (normalized.isEmpty()) {
            return false;
        }
        return Integer.parseInt(normalized) != 0;
    }

}
