/*
 * Builds the paywall's comparison table of benefits, with a free column and a pro column.
 * BenefitList draws a header row with the plan names, then one row per benefit, and each row has
 * an icon for the free plan and an icon for the pro plan. All rows go through PlanHeaderRow, so
 * the label and the two 24dp icon slots line up down the list. Each benefit row's semantics are
 * replaced by one spoken sentence, so screen readers read a whole row at once instead of its
 * separate parts.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.alreno.aruler.R

@Composable
fun BenefitRow(available: Boolean) {
    // A check icon marks an available feature and a lock icon marks a locked one. The same flag
    // also chooses the description and the tint.
    val icon = painterResource(if (available) R.drawable.ic_check_outlined else R.drawable.ic_feature_locked)
    // Inside BenefitList this description is overridden, because the parent row's
    // clearAndSetSemantics drops the semantics of its descendants; it only matters where
    // BenefitRow is used on its own.
    val desc = stringResource(
        if (available) R.string.paywall_benefit_available else R.string.paywall_benefit_locked
    )
    val tint = if (available) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant

    Icon(
        painter = icon,
        contentDescription = desc,
        modifier = Modifier.size(16.dp),
        tint = tint
    )
}

@Composable
fun BenefitList(benefits: List<PaywallBenefit>,
                modifier: Modifier = Modifier
) {
    // The 8dp spacing separates the header from the rows and each row from the next; the
    // asymmetric padding gives the label side extra room at the start.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(24.dp))
            .padding(start = 20.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // These plan names are read here once and reused in the header and in every row's spoken
        // description.
        val free = stringResource(R.string.free)
        val pro = stringResource(R.string.pro)

        // Header row; the benefit rows below describe themselves for accessibility
        PlanHeaderRow(
            freeTitle = { FootnoteText(free) },
            proTitle = { FootnoteText(pro) },
            modifier = Modifier.clearAndSetSemantics { },
            label = { Spacer(Modifier.weight(1f)) }
        )

        // Each row's free icon follows availableInFree, while the pro icon is always shown as
        // available.
        benefits.forEach { benefit ->
            val text = stringResource(benefit.titleRes)
            val desc = stringResource(
                if (benefit.availableInFree) R.string.paywall_benefit_available else R.string.paywall_benefit_locked
            )
            // The pro column is always described as available, which matches the fixed pro icon
            // below.
            val proDesc = stringResource(R.string.paywall_benefit_available)

            PlanHeaderRow(
                freeTitle = { BenefitRow(available = benefit.availableInFree) },
                proTitle = { BenefitRow(available = true) },
                modifier = Modifier.clearAndSetSemantics {
                    // The sentence reads as the benefit title, then the free name and status, then
                    // the pro name and status, for example "title, free: locked text, pro:
                    // available text".
                    contentDescription = "$text, $free: $desc, $pro: $proDesc"
                },
                label = { Text(text = text, modifier = Modifier.weight(1f)) }
            )
        }
    }
}

@Composable
fun PlanHeaderRow(
    freeTitle: @Composable () -> Unit,
    proTitle: @Composable () -> Unit,
    modifier: Modifier,
    label: @Composable RowScope.() -> Unit
) {

    // The label is given RowScope so it can take Modifier.weight(1f). That pushes the two slots to
    // the end of the row, which keeps the header titles above their icons. The fixed 24dp height
    // keeps every row the same size.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(24.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        label()
        Spacer(Modifier.width(24.dp))
        Box(
            modifier = Modifier.size(24.dp),
            contentAlignment = Alignment.Center
        ) {
            freeTitle()
        }
        Spacer(Modifier.width(24.dp))
        Box(
            modifier = Modifier.size(24.dp),
            contentAlignment = Alignment.Center
        ) {
            proTitle()
        }
    }
}

@Composable
fun FootnoteText(
    text: String
) {
    // The text is bold and kept to a single line, so a long plan name is cut off instead of
    // wrapping inside its 24dp slot.
    val style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Bold)
    val color = MaterialTheme.colorScheme.onBackground

    Text(
        text = text,
        modifier = Modifier.wrapContentSize(),
        color = color,
        maxLines = 1,
        style = style
    )
}
