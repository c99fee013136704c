/*
 * Builds the search bar and handles the keyboard's search key. SearchHeader keeps no text state of
 * its own: it shows searchQuery and passes each edit to onSearchQueryChange, so the caller must
 * feed the new value back for typing to appear. The same searchQuery goes to
 * SearchFieldDecoration, which picks between placeholder and clear button. Pressing the IME search
 * action goes through onSearchAction, together with the keyboard controller and focus manager read
 * at the top of SearchHeader.
 */
package app.search.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.resources.stringResource
import strings.SearchStringResourceIds

/**
 * Search bar: a Column holding a Row (back button, then the text field in a weighted Box), with a
 * 1 dp divider under the Row.
 */
@Composable
fun SearchHeader(
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    onSearch: (String) -> Unit,
    onClear: () -> Unit,
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once per composition and captured by the search action lambda; it may be null, which
    // onSearchAction handles with a safe call.
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // smallSpacing (4) sets both the Row padding and the field's corner radius. mediumSpacing
        // (8) sets both the Row padding and the field's inner padding.
        val smallSpacing = 4.dp
        val mediumSpacing = 8.dp
        Row(
            Modifier.fillMaxWidth().padding(start = smallSpacing, end = mediumSpacing),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 40 dp touch target around a 24 dp icon; the click goes straight to onBackPressed
            // with no keyboard or focus handling.
            IconButton(onClick = onBackPressed, modifier = Modifier.size(40.dp)) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack, stringResource(SearchStringResourceIds.header_icon_description),
                    Modifier.size(24.dp), tint = SearchColors.headerIconColor,
                )
            }
            // weight(1f) gives the field all the width left after the back button. The 16 dp
            // padding sits outside the field's 32 dp height, so this Box is 32 + 16 + 16 = 64 dp
            // tall, which sets the Row's height over the 40 dp button.
            Box(Modifier.weight(1f).padding(16.dp), contentAlignment = Alignment.CenterStart) {
                // clip and background come before padding, so the rounded background covers the
                // whole field and the 8 dp only insets the text. singleLine keeps the action key
                // from inserting a newline, so it fires onSearch instead.
                BasicTextField(
                    value = searchQuery,
                    onValueChange = onSearchQueryChange,
                    modifier = Modifier.fillMaxWidth().height(32.dp).clip(RoundedCornerShape(smallSpacing))
                        .background(SearchColors.fieldBackground).padding(horizontal = mediumSpacing),
                    textStyle = TextStyle(color = SearchColors.text, fontSize = 16.sp),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = {
                        onSearchAction(searchQuery, onSearch, softwareKeyboardController, focusManager, this)
                    }),
                    singleLine = true,
                    cursorBrush = SolidColor(SearchColors.cursor),
                    decorationBox = { innerTextField -> SearchFieldDecoration(searchQuery, onClear, innerTextField) },
                )
            }
        }
        // Placed in the Column, not the Row, so it spans the full width and ignores the Row's
        // start and end padding.
        HorizontalDivider(thickness = 1.dp, color = SearchColors.divider)
    }
}

/**
 * Called only from the IME search action. keyboardActionScope is accepted but not used.
 */
fun onSearchAction(
    searchQuery: String,
    onSearch: (String) -> Unit,
    softwareKeyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    keyboardActionScope: KeyboardActionScope
) {
    // Blank queries such as "" or "   " do nothing: no search runs, and the keyboard and focus
    // stay as they are.
    if (!searchQuery.isBlank()) {
        // The query is sent as typed, without trimming, so " cat " reaches onSearch with its
        // spaces.
        onSearch.invoke(searchQuery)
        // Hiding comes after onSearch; a null controller skips it, but focus is still cleared.
        softwareKeyboardController?.hide()
        focusManager.clearFocus()
    }
}
