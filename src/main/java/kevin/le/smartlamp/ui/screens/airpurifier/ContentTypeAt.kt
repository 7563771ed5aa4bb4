/*
 * Turns a per-mode content-type function into an index-based one.
 */
package kevin.le.smartlamp.ui.screens.airpurifier

import kevin.le.smartlamp.data.models.PurifierMode

internal class ContentTypeAt(
    private val contentType: Function1<PurifierMode, Any?>,
    private val items: List<PurifierMode>,
) : Function1<Int, Any?> {
    /**
     * An index outside items throws from the list lookup.
     */
    override fun invoke(index: Int): Any? { return contentType(items[index]) }
}
