/*
 * Draws a vertical picker wheel: a LazyColumn whose rows tilt around the X axis by their distance
 * from the center row, with an optional pair of selector lines laid over that center row.
 * WheelView turns rowCount into a visible window of rows and scrolls the list to a start position.
 * Each time a scroll ends, it asks calculateIndexToFocus which row sits on top, maps the center
 * row back to an item index for onFocusItem, and snaps the list. In endless mode the list is huge
 * and indices wrap by itemCount; otherwise empty padding rows at each end let the first and last
 * items reach the center.
 */
package kevin.le.smartlamp.ui.components.wheelview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun WheelView(
    modifier: Modifier = Modifier,
    size: DpSize = DpSize(256.dp, 256.dp),
    startIndex: Int = 0,
    itemCount: Int,
    rowCount: Int = 3,
    isEndless: Boolean = true,
    onFocusItem: (index: Int) -> Unit,
    userScrollEnabled: Boolean = true,
    selectorOptions: SelectorOptions = SelectorOptions(),
    state: LazyListState? = null,
    content: @Composable LazyItemScope.(index: Int) -> Unit
) {
    // Clamps to 1..4 rows above and below the center row; count is the whole visible window, so
    // rowCount 3 gives 7 rows.
    val rowNum = if (rowCount > 4) 4 else if (rowCount < 1) 1 else rowCount
    val count = (rowNum * 2 + 1)
    val items = if (isEndless) itemCount else rowCount * 2 + itemCount
    // Endless mode starts itemCount·1000 rows in so the list can also scroll upward, and subtracts
    // rowNum so startIndex lands in the center: itemCount 24, startIndex 5 and rowNum 3 give
    // 23002, whose center row 23005 % 24 is 5.
    val actStartIndex = if (isEndless) startIndex + (itemCount * 1_000) - rowNum else startIndex
    // size.height is the height of one row, so the wheel is count rows tall.
    val wheelSize = DpSize(size.width, size.height * count)
    val coroutineScope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current
    val listState = state ?: rememberLazyListState(actStartIndex)
    val isScrolling = listState.isScrollInProgress
    // Index of the center row, the reference for every row's tilt; as derived state, readers
    // recompose only when this index changes.
    val topIndex = remember { derivedStateOf { listState.firstVisibleItemIndex + rowNum } }

    // Runs on first composition and again whenever itemCount changes, since actStartIndex depends
    // on it.
    LaunchedEffect(key1 = itemCount, block = {
        coroutineScope.launch {
            listState.scrollToItem(actStartIndex)
        }
    })

    // Re-runs on each start and stop of scrolling; only the stop does any work.
    LaunchedEffect(key1 = isScrolling, block = {
        if (!isScrolling) {
            val index = calculateIndexToFocus(listState)

            // Non-endless example: itemCount 10 and rowNum 2 give items 14, and a top index of 9
            // gives 11 % 14 - 2 = 9, the last item.
            val findIndex = (rowNum + index)
            val focusedIndex =
                if (isEndless) findIndex % itemCount else findIndex % items - rowNum

            onFocusItem(focusedIndex) //Update focused item

            //Fix wheel position
            if (
                listState.firstVisibleItemScrollOffset != 0
            ) {
                // The snap is itself a scroll, so when it ends this effect runs again, finds
                // offset 0 and stops, calling onFocusItem once more with the same index.
                coroutineScope.launch {
                    listState.animateScrollToItem(
                        index
                    )
                }
            }
        }

    })

    // snapshotFlow emits the current index when collection starts and again each time the top row
    // changes, so when the effect is enabled the haptic also fires once at start.
    LaunchedEffect(key1 = listState, block = {
        snapshotFlow { listState.firstVisibleItemIndex }
            .collect {
                if (selectorOptions.selectEffectEnabled) {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                }
            }
    })

    Box(
        modifier = modifier
            .height(wheelSize.height)
            .fillMaxWidth(), contentAlignment = Alignment.TopStart
    ) {
        LazyColumn(
            modifier = Modifier
                .height(wheelSize.height)
                .fillMaxWidth(),
            state = listState,
            userScrollEnabled = userScrollEnabled
        ) {

            // Int.MAX_VALUE rows leave the endless list effectively unbounded in both directions
            // from its deep start index.
            val totalItems = if (isEndless) Int.MAX_VALUE else items
            items(totalItems) { rowIndex ->
                val rotation = calculateIndexRotation(
                    topIndex.value, rowIndex, rowCount
                )


                Box(
                    modifier = Modifier
                        .height(wheelSize.height / count)
                        .fillMaxWidth()
                        .graphicsLayer { rotationX = rotation },
                    contentAlignment = Alignment.Center
                ) {
                    if (isEndless) {
                        content(rowIndex % itemCount)
                    } else if (rowIndex >= rowNum && rowIndex < itemCount + rowNum) {
                        content((rowIndex - rowNum) % itemCount)
                    }
                }

            }
        }

        // Drawn after the list, so it sits on top of the center row.
        if (selectorOptions.enabled) {
            SelectionView(
                modifier = Modifier
                    .height(wheelSize.height)
                    .fillMaxWidth(),
                selectorOptions = selectorOptions,
                weight = rowCount
            )
        }
    }
}

/**
 * Returns the top row index the wheel should settle on: the first visible item, or the next one
 * when more than 30% of it has scrolled off the top.
 */
private fun calculateIndexToFocus(
    it: LazyListState,
): Int {
    // Before the first layout no items are visible yet, so the first visible index is used.
    var index = it.layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: it.firstVisibleItemIndex
    val offset = it.layoutInfo.visibleItemsInfo.firstOrNull()?.offset
    // Past 30% of the row height the focus rounds to the next item. A row of 896 pixels gives 268.8.
    val refSize = ((it.layoutInfo.visibleItemsInfo.firstOrNull()?.size ?: 0) * 3) / 10f
    if (offset == 0) {
        //Middle
    } else if (offset != null) {
        // The offset is negative while the item is partly above the viewport: with a 100px row, an
        // offset of -20 keeps the index and -40 moves to the next one.
        index = if (offset > -refSize)
            index else index + 1
    }

    return index
}

@Composable
private fun calculateIndexRotation(
    topIndex: Int, realIndex: Int, rowCount: Int
): Float {
    val count = (rowCount * 6 + 1)
    return count * (topIndex - realIndex).toFloat()
}

@Composable
fun SelectionView(
    modifier: Modifier = Modifier,
    selectorOptions: SelectorOptions,
    weight: Int
) {
    // Spacers weighted rowCount above and below a 1.13-weight band center it. With rowCount 3 the
    // band is 1.13/7.13 of the height, a little more than one of the 7 rows, and its two lines
    // mark the band's top and bottom edges.
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .weight(weight.toFloat())
                .fillMaxWidth()
        )
        Column(
            modifier = Modifier
                .weight(1.13f)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .height(selectorOptions.width)
                    .alpha(alpha = selectorOptions.alpha)
                    .background(selectorOptions.color)
                    .fillMaxWidth()
            )
            Box(
                modifier = Modifier
                    .height(selectorOptions.width)
                    .alpha(alpha = selectorOptions.alpha)
                    .background(selectorOptions.color)
                    .fillMaxWidth()
            )
        }
        Box(
            modifier = Modifier
                .weight(weight.toFloat())
                .fillMaxWidth()
        )
    }
}
