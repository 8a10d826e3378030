/*
 * Draws a column of three premium feature strings in white, one Text per string resource, in the
 * order they are listed.
 */
package com.alreno.aruler.subscription.special

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.alreno.aruler.R

/** The offer's feature list. */
@Composable
fun VideoSwitcher() {
    Column {
        listOf(R.string.premium_tools, R.string.premium_tools_no_ads, R.string.premium_tools_archive).forEach {
            Text(stringResource(it), color = Color.White)
        }
    }
}
