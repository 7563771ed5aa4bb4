/*
 * Lays out one labelled metric: a smaller secondary-coloured title above a large primary-coloured
 * value followed by its unit, all in outfitFont. The caller's modifier applies only to the outer
 * Column, so the parent decides size and placement while the inner rows use a bare Modifier. Value
 * and unit sit in a FlowRow, so on a narrow width the unit wraps onto its own line instead of
 * being clipped.
 */
package kevin.le.smartlamp.ui.screens.plug.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.ui.theme.outfitFont
import kevin.le.smartlamp.ui.theme.WiseLampTheme

/**
 * 统计项组件
 * 显示单个统计指标，包含标题、数值和单位
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun StatsItem(
    modifier: Modifier = Modifier,
    title: String,
    value: String,
    unit: String
) {
    // spacedBy(8.dp) puts a fixed gap between the title and the value row, and adds no gap before
    // the first child or after the last.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        //  TOP: 标题 (本周)
        Text(
            text = title,
            color = MaterialTheme.colorScheme.secondary,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = outfitFont
            )
        )
        //  BOTTOM: 数据和单位
        FlowRow(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.Top,
            maxItemsInEachRow = Int.MAX_VALUE
        ) {
            // 数据
            Text(
                text = value,
                color = MaterialTheme.colorScheme.primary,
                style = TextStyle(
                    fontSize = 36.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = outfitFont
                )
            )
            // 单位
            Box(
                modifier = Modifier.align(Alignment.Bottom)
            ) {
                // The enclosing Box uses the FlowRow scope's align(Alignment.Bottom), so the 24 sp
                // unit rests on the bottom of its row line next to the taller 36 sp value rather
                // than at the top that verticalArrangement sets. Title, value and unit are shown
                // exactly as passed, with no number formatting.
                Text(
                    text = unit,
                    color = MaterialTheme.colorScheme.primary,
                    style = TextStyle(
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = outfitFont
                    )
                )
            }
        }
    }
}

/**
 * 统计项预览
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {
    // The sample passes "15" and "kWh" as ready-made strings because StatsItem formats nothing
    // itself.
    WiseLampTheme {
        StatsItem(
            title = "本周",
            value = "15",
            unit = "kWh"
        )
    }
}
