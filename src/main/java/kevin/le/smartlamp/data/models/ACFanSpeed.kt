package kevin.le.smartlamp.data.models

/** AC fan speeds */
enum class ACFanSpeed { AUTO, LOW, MID, HIGH }
