/*
 * Decodes fan lamp responses by first running them through the base lamp analyst, then matching
 * each returned string against fan, mode, speed and lamp commands in a fixed order. A matched
 * command is parsed and reported through the fan callback. Strings that match nothing, or whose
 * value fails to parse, are collected and returned for the caller.
 */
package kevin.le.smartlamp.model.analyst;

import java.util.ArrayList;
import java.util.List;

/**
 * Analyst for responses from lamps with fans.  Unlike simple commands, fan
 * commands may include options (for example power and rock flags) encoded in
 * hexadecimal.  This analyst understands the additional commands provided by the
 * {@link FanLampAnalystCallback}.
 */

public class FanLampResponseAnalyst extends LampResponseAnalyst {
    /**
     * Same object as the one given to the base class, kept with its fan-specific type so the extra
     * callback methods can be called.
     */
    private final FanLampAnalystCallback callback;

    /**
     * Creates a new fan lamp response analyst.  The {@link FanLampAnalystCallback} will
     * receive fan and UV-C events as well as other lamp events via the
     * {@link LampAnalystCallback} interface.
     */
    public FanLampResponseAnalyst(FanLampAnalystCallback callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    public String[] analysisResponse(String responses) {
        String[] responsesDebris = super.analysisResponse(responses);
        List<String> responsesLeft = new ArrayList<>();

        // Branches are tried top to bottom and the first match wins, so a string that more than
        // one HandleCommand accepts goes only to the earlier branch.
        for (String command : responsesDebris) {
            try {
                // Fan speed is parsed as decimal, whereas the power flags below and the lamp
                // brightness and colour temperature values further down are parsed as hex.
                if (HandleCommand.FAN.isHandle(command)) callback.onFanSpeedChange(Integer.parseInt(HandleCommand.FAN.getValue(command)));
                else if (HandleCommand.FAN_POWER.isHandle(command)) {
                    int value = Integer.parseInt(HandleCommand.FAN_POWER.getValue(command).trim(), 16);
                    // The value is hex: bit 0x10 is power, bit 0x02 is rock and bit 0x01 is
                    // direction, since << binds tighter than &. For example, 11 parses to 0x11,
                    // giving power on, rock off and clockwise true.
                    boolean power = (value & 0x10) != 0;
                    boolean rock = (value & 0x01 << 1) != 0;
                    boolean ck = (value & 0x01) != 0;
                    callback.onFanPowerChange(power);
                    callback.onFanRockChange(rock);
                    callback.onFanClockwiseChange(ck);
                } else if (HandleCommand.UVC.isHandle(command)) callback.onUVCPowerChange(Integer.parseInt(HandleCommand.UVC.getValue(command)) == 1);
                else if (HandleCommand.NATURAL_WIND.isHandle(command))
                    callback.onNaturalWindPowerChange(Integer.parseInt(HandleCommand.NATURAL_WIND.getValue(command)) == 1);
                else if (HandleCommand.ECO_WIND.isHandle(command))
                    callback.onECOWindPowerChange(Integer.parseInt(HandleCommand.ECO_WIND.getValue(command)) == 1);
                else if (HandleCommand.FAN_SLEEP.isHandle(command))
                    callback.onFanSleepModeChange(Integer.parseInt(HandleCommand.FAN_SLEEP.getValue(command)) == 1);
                else if (HandleCommand.FAN_RPM.isHandle(command)) callback.onFanRPMChange(Integer.parseInt(HandleCommand.FAN_RPM.getValue(command)));
                else if (HandleCommand.FAN_CAP.isHandle(command)) {
                    String fanCap = HandleCommand.FAN_CAP.getValue(command);
                    // A null value is reported as an empty string, so the callback always receives
                    // a string.
                    callback.onFanCapabilityChange(fanCap == null ? "" : fanCap.trim());
                } else if (HandleCommand.DISPLAY_BRIGHTNESS.isHandle(command))
                    callback.onDisplayBrightnessChange(Integer.parseInt(HandleCommand.DISPLAY_BRIGHTNESS.getValue(command).trim()));
                else if (HandleCommand.SLEEP_MODE.isHandle(command))
                    callback.onFanSleepModeChange("1".equals(HandleCommand.SLEEP_MODE.getValue(command).trim()));
                else if (HandleCommand.MAX_SPEED.isHandle(command)) callback.onMaxSpeedChange(Integer.parseInt(HandleCommand.MAX_SPEED.getValue(command)));
                else if (HandleCommand.TARGET_SPEED.isHandle(command))
                    callback.onTargetSpeedChange(Integer.parseInt(HandleCommand.TARGET_SPEED.getValue(command)));
                else if (HandleCommand.POWER.isHandle(command)) callback.onPowerChange("On".equals(HandleCommand.POWER.getValue(command)));
                else if (HandleCommand.BRIGHTNESS.isHandle(command)) callback.onBrightnessChange(Integer.parseInt(HandleCommand.BRIGHTNESS.getValue(command), 16));
                else if (HandleCommand.COLOR_TEMPERATURE.isHandle(command))
                    callback.onColorTemperatureChange(Integer.parseInt(HandleCommand.COLOR_TEMPERATURE.getValue(command), 16));
                else responsesLeft.add(command);

            } catch (NumberFormatException ignore) {
                // A value that fails to parse keeps the string in the returned array instead of
                // dropping it, so the caller can still see it.
                responsesLeft.add(command);
            }
        }

        return responsesLeft.toArray(new String[0]);
    }
}
