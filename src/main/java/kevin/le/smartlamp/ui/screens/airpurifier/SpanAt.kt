/*
 * Adapts a per-mode span function into the index-based form a lazy grid asks for.
 */
package kevin.le.smartlamp.ui.screens.airpurifier

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import kevin.le.smartlamp.data.models.PurifierMode

internal class SpanAt(
    private val span: LazyGridItemSpanScope.(PurifierMode) -> GridItemSpan,
    private val items: List<PurifierMode>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The grid's span scope is passed through as the receiver, and the mode at index is the
        // argument.
        return span(scope, items[index])
    }
}
