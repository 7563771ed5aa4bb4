/*
 * Pairs a numeric id with a zone name and POSIX rule, labelled "name (rule)".
 */
package kevin.le.smartlamp.viewmodel

data class WorldTimeZoneItem(
    val id: Int,
    val identifier: String,
    val tzString: String,
) {
    val displayName: String
        get() = "$identifier ($tzString)"
}
