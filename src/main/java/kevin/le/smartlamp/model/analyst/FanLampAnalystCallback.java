package kevin.le.smartlamp.model.analyst;

/**
 * FanLampResponseAnalyst reports power, rock and clockwise together from one packed value. Both
 * FAN_SLEEP and SLEEP_MODE commands arrive at onFanSleepModeChange. onFanCapabilityChange gets an
 * empty string when the command has no value.
 */
public interface FanLampAnalystCallback extends LampAnalystCallback {
  /**
   * Called when the RPM level in RPM commands changes.
   *
   * @param level RPM level
   */
  void onFanRPMChange(int level);

  /**
   * @param powerOn true - fan on
   */
  void onFanPowerChange(boolean powerOn);

  /** @param sleepMode true - sleep mode on */
  void onFanSleepModeChange(boolean sleepMode);

  /**
   * @param powerOn true - Clockwise, false - Counter-clockwise
   */
  void onFanClockwiseChange(boolean powerOn);

  /** @param powerOn true - rock on */
  void onFanRockChange(boolean powerOn);

  /** @param powerOn true - on */
  void onUVCPowerChange(boolean powerOn);

  /** @param powerOn true – on */
  void onNaturalWindPowerChange(boolean powerOn);

  /** @param powerOn true - on */
  void onECOWindPowerChange(boolean powerOn);

  /** @param brightness display brightness level */
  default void onDisplayBrightnessChange(int brightness) {}

  /**
   * Called when the speed level in speed commands changes.
   *
   * @param level speed level
   */
  void onFanSpeedChange(int level);

  /**
   * Called when the max speed level changes.
   *
   * @param maxLevel maximum speed level
   */
  void onMaxSpeedChange(int maxLevel);

  /**
   * Called when the target speed level changes.
   *
   * @param speed target speed level
   */
  void onTargetSpeedChange(int speed);

  /**
   * Called when the fan capability changes.
   *
   * @param fanCap trimmed capability value, empty if none
   */
  void onFanCapabilityChange(String fanCap);
}
