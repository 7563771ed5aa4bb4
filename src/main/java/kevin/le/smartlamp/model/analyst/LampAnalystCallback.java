package kevin.le.smartlamp.model.analyst;

public interface LampAnalystCallback {
    void onPowerChange(boolean on);

    void onNightLightPowerChange(boolean on);

    /**
     * This is a no-op by default, so implementers may ignore sentry lines.
     */
    default void onSentryModeChange(boolean on) {
    }

    /**
     * The raw value is one or two hex digits, so 0 to 255.
     */
    void onBrightnessChange(int brightness);

    void onColorTemperatureChange(int colorTemperature);

    /**
     * Called when the parsed on_Tick value is ready.
     * seconds=-1 when the value is FFFFFFFF or outside one day.
     * seconds=0~86399 otherwise.
     */
    void onTurnOnSecondsChange(int seconds);

    /**
     * Called when the parsed off_Tick value is ready.
     * seconds=-1 when the value is FFFFFFFF or outside one day.
     * seconds=0~86399 otherwise.
     */
    void onTurnOffSecondsChange(int seconds);
}
