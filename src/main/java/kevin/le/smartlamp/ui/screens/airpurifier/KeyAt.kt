/*
 * Turns a per-mode key function into an index-based one by reading the mode at that list position.
 */
package kevin.le.smartlamp.ui.screens.airpurifier

import kevin.le.smartlamp.data.models.PurifierMode

internal class KeyAt(
    private val key: Function1<PurifierMode, Any>,
    private val items: List<PurifierMode>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any { return key(items[index]) }
}
