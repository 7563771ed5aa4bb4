/*
 * Holds a fixed table of 50 world time zones and turns a numeric id into a label. Each entry pairs
 * an IANA zone name with a POSIX TZ rule string. Every id equals the entry's position in the list,
 * 0 through 49. The id is what tells apart zones that share a rule, such as Paris, Berlin, Rome
 * and Madrid, or New York and Toronto.
 */
package kevin.le.smartlamp.viewmodel

/**
 * The rule strings follow the POSIX TZ form, where the offset sign is inverted: "JST-9" means nine
 * hours ahead of UTC and "EST5EDT" means five hours behind. A rule with daylight saving adds start
 * and end dates, so "M3.5.0/1" is the last Sunday of March at 01:00. Reordering or removing
 * entries changes which zone an id selects, because lookups go by id.
 */
val worldTimeZones =
    listOf(
        WorldTimeZoneItem(0, "Asia/Tokyo", "JST-9"),
        WorldTimeZoneItem(1, "Asia/Seoul", "KST-9"),
        WorldTimeZoneItem(2, "Asia/Taipei", "CST-8"),
        WorldTimeZoneItem(3, "Asia/Shanghai", "CST-8"),
        WorldTimeZoneItem(4, "Asia/Hong_Kong", "CST-8"),
        WorldTimeZoneItem(5, "Asia/Singapore", "SGT-8"),
        WorldTimeZoneItem(6, "Asia/Kuala_Lumpur", "MYT-8"),
        WorldTimeZoneItem(7, "Asia/Manila", "PHST-8"),
        WorldTimeZoneItem(8, "Asia/Bangkok", "ICT-7"),
        WorldTimeZoneItem(9, "Asia/Jakarta", "WIB-7"),
        WorldTimeZoneItem(10, "Asia/Makassar", "WITA-8"),
        WorldTimeZoneItem(11, "Asia/Jayapura", "WIT-9"),
        WorldTimeZoneItem(12, "Asia/Kolkata", "IST-5:30"),
        WorldTimeZoneItem(13, "Asia/Kathmandu", "NPT-5:45"),
        WorldTimeZoneItem(14, "Asia/Karachi", "PKT-5"),
        WorldTimeZoneItem(15, "Asia/Dhaka", "BDT-6"),
        WorldTimeZoneItem(16, "Asia/Dubai", "GST-4"),
        WorldTimeZoneItem(17, "Asia/Tehran", "IRST-3:30"),
        WorldTimeZoneItem(18, "Europe/Istanbul", "TRT-3"),
        WorldTimeZoneItem(19, "Europe/London", "GMT0BST,M3.5.0/1,M10.5.0/2"),
        WorldTimeZoneItem(20, "Europe/Dublin", "GMT0IST,M3.5.0/1,M10.5.0/2"),
        WorldTimeZoneItem(21, "Europe/Paris", "CET-1CEST,M3.5.0/2,M10.5.0/3"),
        WorldTimeZoneItem(22, "Europe/Berlin", "CET-1CEST,M3.5.0/2,M10.5.0/3"),
        WorldTimeZoneItem(23, "Europe/Rome", "CET-1CEST,M3.5.0/2,M10.5.0/3"),
        WorldTimeZoneItem(24, "Europe/Madrid", "CET-1CEST,M3.5.0/2,M10.5.0/3"),
        WorldTimeZoneItem(25, "Europe/Lisbon", "WET0WEST,M3.5.0/1,M10.5.0/2"),
        WorldTimeZoneItem(26, "Europe/Moscow", "MSK-3"),
        WorldTimeZoneItem(27, "Africa/Cairo", "EET-2EEST,M4.5.5/0,M10.5.4/24"),
        WorldTimeZoneItem(28, "Africa/Johannesburg", "SAST-2"),
        WorldTimeZoneItem(29, "Africa/Nairobi", "EAT-3"),
        WorldTimeZoneItem(30, "Africa/Lagos", "WAT-1"),
        WorldTimeZoneItem(31, "America/New_York", "EST5EDT,M3.2.0/2,M11.1.0/2"),
        WorldTimeZoneItem(32, "America/Chicago", "CST6CDT,M3.2.0/2,M11.1.0/2"),
        WorldTimeZoneItem(33, "America/Denver", "MST7MDT,M3.2.0/2,M11.1.0/2"),
        WorldTimeZoneItem(34, "America/Los_Angeles", "PST8PDT,M3.2.0/2,M11.1.0/2"),
        WorldTimeZoneItem(35, "America/Phoenix", "MST7"),
        WorldTimeZoneItem(36, "Pacific/Honolulu", "HST10"),
        WorldTimeZoneItem(37, "America/Mexico_City", "CST6"),
        WorldTimeZoneItem(38, "America/Toronto", "EST5EDT,M3.2.0/2,M11.1.0/2"),
        WorldTimeZoneItem(39, "America/Sao_Paulo", "BRT3"),
        WorldTimeZoneItem(40, "America/Buenos_Aires", "ART3"),
        WorldTimeZoneItem(41, "America/Lima", "PET5"),
        WorldTimeZoneItem(42, "America/Bogota", "COT5"),
        WorldTimeZoneItem(43, "America/Santiago", "CLT4CLST,M9.1.6/24,M4.1.6/24"),
        WorldTimeZoneItem(44, "Australia/Sydney", "AEST-10AEDT,M10.1.0/2,M4.1.0/3"),
        WorldTimeZoneItem(45, "Australia/Brisbane", "AEST-10"),
        WorldTimeZoneItem(46, "Australia/Perth", "AWST-8"),
        WorldTimeZoneItem(47, "Pacific/Auckland", "NZST-12NZDT,M9.5.0/2,M4.1.0/3"),
        WorldTimeZoneItem(48, "Atlantic/Reykjavik", "GMT0"),
        WorldTimeZoneItem(49, "UTC", "UTC0"),
    )

/**
 * Searches by id rather than by list position, so the result holds as long as ids stay unique. Any
 * id without a match, such as -1 or 50, yields "Unknown", while 12 gives "Asia/Kolkata
 * (IST-5:30)".
 */
fun worldTimeZoneDisplay(index: Int): String = worldTimeZones.firstOrNull { it.id == index }?.displayName ?: "Unknown"
