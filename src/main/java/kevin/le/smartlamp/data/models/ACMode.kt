package kevin.le.smartlamp.data.models

/** AC operating modes */
enum class ACMode { COOL, DRY, HEAT, FAN, AUTO }
