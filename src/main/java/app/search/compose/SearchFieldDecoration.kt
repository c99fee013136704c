package app.search.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.resources.stringResource
import strings.SearchStringResourceIds

/**
 * Draws the inside of the search field: a search icon, then a weighted Box with innerTextField and
 * either a placeholder or a clear button. hint holds the current query text, because SearchHeader
 * calls this with searchQuery.
 */
@Composable
fun SearchFieldDecoration(hint: String, onClear: () -> Unit, innerTextField: @Composable () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The placeholder text reuses this colour, so the icon and the placeholder always share one
        // colour.
        val iconColor = SearchColors.hint
        Icon(Icons.Filled.Search, null, Modifier.padding(end = 8.dp).size(20.dp), tint = iconColor)
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            // Placeholder while nothing has been typed. It is composed before innerTextField in the
            // same Box, so the field sits over it.
            if (hint.isEmpty()) {
                Text(stringResource(SearchStringResourceIds.searchPlaceholder), color = iconColor, fontSize = 14.sp)
            }
            innerTextField()
        }
        // Clear button once the field has text: 32 dp square, its click goes straight to onClear.
        if (hint.isNotEmpty()) {
            IconButton(onClick = onClear, modifier = Modifier.size(32.dp)) {
                Icon(
                    Icons.Filled.Close, stringResource(SearchStringResourceIds.header_small_icon_description),
                    Modifier.size(16.dp), tint = SearchColors.headerIconColor,
                )
            }
        }
    }
}
