/*
 * Lists the fan capabilities. parse turns "wind, eco,foo" into {WIND, ECO}, dropping unknown names
 * and duplicates. A null or blank string gives an empty set.
 */
package kevin.le.smartlamp.model

import kotlin.jvm.JvmStatic

enum class FanFeature {
    WIND,
    ECO,
    ROCK,
    DIR,
    UVC,
    SLEEP,
    FAVORITE,
    DISPLAY,
    /** 風扇轉速回報 */
    RPM,
    /** 溫度回報 */
    TEMP;

    companion object {
        @JvmStatic
        fun parse(csv: String?): Set<FanFeature> {
            if (csv.isNullOrBlank()) return emptySet()
            return csv.split(",")
                .mapNotNull { runCatching { valueOf(it.trim().uppercase()) }.getOrNull() }
                .toSet()
        }
    }
}
