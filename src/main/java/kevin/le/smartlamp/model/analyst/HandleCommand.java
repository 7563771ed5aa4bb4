/*
 * Recognises lines of device text output and extracts the value that follows a known prefix. Each
 * constant pairs a keyword regex, which decides whether a line applies, with a value regex whose
 * lookbehind keeps the prefix out of the returned text. Callers ask isHandle and then getValue on
 * the same line. A line can fit more than one constant, so the order in which callers test them
 * decides which one applies.
 */
package kevin.le.smartlamp.model.analyst;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum HandleCommand {
    TYPE("type:.*", "(?<=type:).*"),

    /**
     * The trailing * repeats only the colon, so any line containing IrID matches. The value
     * pattern still needs two characters after IrID:, and with fewer getValue returns null.
     */
    IRID("IrID:*", "(?<=IrID:).{2}"),

    TRIAC("TRIAC Limit : *", "(?<=TRIAC Limit : ).{2}"),

    VERSION("Version:.*", "(?<=Version:).*"),

    WIFISTAMAC("WIFI_STA_MAC:.*", "(?<=WIFI_STA_MAC:).*"),

    TIMEZONEINDEX("TimeZone Index:.*", "(?<=TimeZone Index:).*"),

    PRIVATE_KEY("Private_Key:.*", "(?<=Private_Key:).*"),

    /**
     * Anchored with ^, so only lines that begin with Power match; for PowerOn the value is On.
     */
    POWER("^Power.*", "(?<=Power).*"),

    NIGHT("^Night(On|Off)$", "(?<=Night)(On|Off)"),

    SENTRY("^Sentry:.*", "(?<=Sentry:).*"),

    /**
     * Accepts only a whole line of one or two hex digits after led:, for example led:1F giving 1F.
     */
    BRIGHTNESS("^led:[0-9A-Fa-f]{1,2}$", "(?<=led:)[0-9A-Fa-f]{1,2}"),

    COLOR_TEMPERATURE("ctemp:.*", "(?<=ctemp:).{2}"),

    TICK_ON("on_Tick:.*", "(?<=on_Tick:).*"),

    TICK_OFF("off_Tick:.*", "(?<=off_Tick:).*"),

    /**
     * The value keeps the index digit and the text after it, so on_Tick2 :X yields 2 :X.
     */
    TICK_ON_WITH_INDEX("on_Tick\\d :.*", "(?<=on_Tick).*"),

    TICK_OFF_WITH_INDEX("off_Tick\\d :.*", "(?<=off_Tick).*"),

    FAN("fan_on .*", "(?<=fan_on ).*"),

    FAN_POWER("FAN:.*", "(?<=FAN:).*"),

    /**
     * As with the other .{1} patterns, the value is the single character right after the prefix;
     * UVC:10 yields 1.
     */
    UVC("UVC:.*", "(?<=UVC:).{1}"),

    NATURAL_WIND("WIND:.*", "(?<=WIND:).{1}"),

    ECO_WIND("ECO:.*", "(?<=ECO:).{1}"),

    FAN_SLEEP("SLEEP:.*", "(?<=SLEEP:).{1}"),

    FAN_RPM("FAN rpm = .*", "(?<=FAN rpm = ).*"),

    FAN_CAP("FAN_CAP:.*", "(?<=FAN_CAP:).*"),

    DISPLAY_BRIGHTNESS("tm1650 brightness:.*", "(?<=tm1650 brightness:).*"),

    MAX_SPEED("Motor Max Speed:.*", "(?<=Motor Max Speed:).*"),

    TARGET_SPEED("Target Speed:.*", "(?<=Target Speed:).*"),

    GROUP("GROUP:.*", "(?<=GROUP:).{2}"),

    MQTT_PUBLISH("Publish:.*", "(?<=Publish:).*"),

    MQTT_SUBSCRIBE("Subscribe:.*", "(?<=Subscribe:).*"),

    WIFI_SSID("ssid:.*", "(?<=ssid:).*"),

    WIFI_PAW("pass:.*", "(?<=pass:).*"),

    WIFI_STATUS("WiFi:.*", "(?<=WiFi:).*"),

    PANEL_BLOCK_BG("btnbg:.*", "(?<=btnbg:).*"),

    PANEL_BLOCK_IM("btnim:.*", "(?<=btnim:).*"),

    PANEL_CURRENT_BUTTON("Current Button: *", "(?<=Current Button: ).*"),

    PANEL_CURRENT_BUTTON_LEVEL("Button Level: *", "(?<=Button Level: ).*"),

    PANEL_CURRENT_BUTTON_COLOR("Button Color: *", "(?<=Button Color: ).*"),

    PANEL_AI("AI *", "(?<=AI ).*"),

    HUMAN_SENSOR_TARGET("Target: .*", "(?<=Target: ).*"),

    HUMAN_SENSOR_PROGRESS("Progress: .*", "(?<=Progress: ).*"),

    /**
     * The value prefix differs from the keyword: the line is found by its leading number and
     * Flag:, but the returned text is what follows Name:. A line holding both Flag: and IP: also
     * fits HUMAN_SENSOR_SCAN_LIST.
     */
    HUMAN_SENSOR_DEVICE_LIST("^\\d+\\. Flag:.*", "(?<=Name: ).*"),

    HUMAN_SENSOR_SCAN_LIST("^\\d+\\..*IP:.*", "(?<=IP: ).*"),

    PLUG_FULL_POWER_MODE("plug-m:.*", "(?<=plug-m:).*"),

    PLUG_AC_FREQ("AC Freq.:.*", "(?<=AC Freq.:).*"),

    PLUG_CURRENT("^Current:.*", "(?<=Current:).*"),

    PLUG_VOLTAGE("Voltage:.*", "(?<=Voltage:).*"),

    PLUG_WATT("Watt:.*", "(?<=Watt:).*"),

    PLUG_CUMULATIVE_ENERGY("Cumulative Energy:.*", "(?<=Cumulative Energy:).*"),

    PLUG_ACTIVE_ENERGY("Active Energy:.*", "(?<=Active Energy:).*"),

    COLOR("All_color:.*", "(?<=All_color:).*"),

    HS_COLOR("HS_color:.*", "(?<=HS_color:).*"),

    HUE("^hue:.*", "(?<=hue:).*"),

    SATURATION("^saturation:.*", "(?<=saturation:).*"),

    ENVIRONMENT("Environment:.*", "(?<=Environment:).*"),

    OP_MODE("OP_mode:.*", "(?<=OP_mode:).*"),

    OUTSIDE("Outside:.*", "(?<=Outside:).*"),

    TEMPERATURE("Temperature:.*", "(?<=Temperature:).*"),

    UD_WIND("UD_wind:.*", "(?<=UD_wind:).*"),

    LR_WIND("LR_wind:.*", "(?<=LR_wind:).*"),

    WIND_LEVEL("Wind_level:.*", "(?<=Wind_level:).*"),

    SLEEP_MODE("Sleep_mode:.*", "(?<=Sleep_mode:).*"),

    CLEAN_MODE("Clean_mode:.*", "(?<=Clean_mode:).*"),

    SAVING_MODE("Saving_mode:.*", "(?<=Saving_mode:).*"),

    TURN_ON_TIMER("Turn_On_Timer:.*", "(?<=Turn_On_Timer:).*"),

    TURN_OFF_TIMER("Turn_Off_Timer:.*", "(?<=Turn_Off_Timer:).*"),

    BRAND("Brand:.*", "(?<=Brand:).*"),

    MODEL("Model:.*", "(?<=Model:).*"),

    HOME_KIT_QR("homekit-qr:.*", "(?<=homekit-qr:).*"),

    HOME_KIT_CODE("homekit-code:.*", "(?<=homekit-code:).*"),

    MANUAL_CODE("manual-code:.*", "(?<=manual-code:).*"),

    NUMBER_OF_FABRIC("Number of Fabrics:.*", "(?<=Number of Fabrics:).*"),

    ;


    /**
     * Regex sources, compiled again on each call rather than kept as Pattern objects.
     */
    private final String keyword;
    private final String value;

    HandleCommand(String keyword, String value) {
        this.keyword = keyword;
        this.value = value;
    }

    /**
     * Uses find, so an unanchored keyword such as Voltage:.* matches even in the middle of a line.
     */
    public boolean isHandle(String text) {
        return Pattern.compile(keyword).matcher(text).find();
    }

    /**
     * Returns the first match of the value pattern, or null when there is none; ctemp:3CFF yields
     * 3C.
     */
    public String getValue(String text) {
        Matcher matcher = Pattern.compile(value).matcher(text);
        return matcher.find() ? matcher.group() : null;
    }
}
