/*
 * Shows a modal bottom sheet that lists caption language options, passes the tapped option back to
 * the caller, and reports dismissal through a separate callback. ClosedCaptionsBottomSheet sizes
 * the sheet from the current screen configuration, then stacks a drag handle, a header with a
 * close button and a scrollable language list. Each row marks the selected option with a check and
 * ignores taps when the option is unavailable. The list and a thin overlay scrollbar share one
 * LazyListState. The scrollbar fades in only while a scroll is in progress and takes its thumb
 * size and position from that state's layout info.
 */
package captions

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import app.media2.CaptionLanguageOption

/**
 * The sheet's dismiss request comes from a scrim tap, a swipe down or back, and it calls the same
 * onDismissClicked as the header's close button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClosedCaptionsBottomSheet(
    langListItems: List<CaptionLanguageOption>,
    onDismissClicked: () -> Unit,
    onItemClicked: (CaptionLanguageOption) -> Unit
) {
    // Sizes are read from the configuration on each recomposition, so rotation recomputes the
    // sheet width and list height.
    val config = LocalConfiguration.current
    val screenHeight = config.screenHeightDp.dp
    val screenWidth = config.screenWidthDp.dp
    // Applied only to the language list, not the whole sheet: an 800dp-tall screen gives a 640dp
    // list below the header.
    val sheetHeight = screenHeight * 0.8f
    // Width follows the screen height at a fixed aspect ratio and is capped at the screen width.
    // In portrait at 400x800dp, 800 x 9/16 = 450dp, which is capped to 400dp. In landscape at
    // 900x400dp, 400 x 16/9 is about 711dp and is kept.
    val sheetWidth = (
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
            screenHeight * (16f / 9f)  // landscape: widescreen ratio
        else
            screenHeight * (9f / 16f)  // portrait: upright 9:16 ratio
        ).coerceAtMost(screenWidth)

    // The computed width is passed both as the modifier width and as sheetMaxWidth, so the sheet's
    // own width cap matches the computed value.
    ModalBottomSheet(
        onDismissRequest = onDismissClicked,
        modifier = Modifier
            .width(sheetWidth)
            .navigationBarsPadding()
            .padding(horizontal = 8.dp, vertical = 16.dp),
        sheetMaxWidth = sheetWidth,
        shape = RoundedCornerShape(16.dp),
        containerColor = UiTheme.sheetContainerColor,
        contentColor = Color.White,
        scrimColor = UiTheme.scrimColor,
        dragHandle = { DragHandle() },
        content = {
            BottomSheetHeader(
                title = "Closed Captions",
                onClose = onDismissClicked,
                modifier = Modifier.fillMaxWidth(),
            )

            CaptionLanguagesList(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(sheetHeight),
                listClosedCaption = langListItems,
                onItemClicked = onItemClicked,
            )
        },
    )
}

/**
 * Title and close icon share one box, so the title stays centred on the sheet rather than on the
 * space left beside the button.
 */
@Composable
private fun BottomSheetHeader(
    title: String,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
    ) {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier.fillMaxWidth()
        ) {
            // The 48dp horizontal padding keeps a long, centred title from running under the close
            // button at the end edge.
            Text(
                text = title,
                color = UiTheme.headingColor,
                style = UiTheme.headingTextStyle,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 48.dp)
            )

            IconButton(
                onClick = onClose,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 8.dp)
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "Close",
                    tint = UiTheme.headingColor
                )
            }

        }

    }
}

/**
 * One fixed-height row per language option, invoking onClicked when tapped.
 */
@Composable
private fun CaptionLanguageItem(
    option: CaptionLanguageOption,
    onClicked: () -> Unit
) {
    // With enabled tied to option.available, unavailable rows neither run onClicked nor show the
    // ripple.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = true, color = UiTheme.rippleColor),
                enabled = option.available,
                onClick = onClicked
            )
    ) {
        // The fixed 48dp slot is present even without a check, so labels line up whether or not
        // their row is selected.
        Box(
            modifier = Modifier.width(48.dp)
        ) {
            if (option.isSelected) {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = "Check",
                    modifier = Modifier
                        .padding(16.dp)
                        .align(alignment = Alignment.Center),
                    tint = UiTheme.headingColor
                )
            }

        }

        // Colour reflects availability and weight reflects selection, so a selected but
        // unavailable option is bold in the subtitle colour.
        Text(
            text = option.displayLabel,
            color = if (option.available) UiTheme.headingColor else UiTheme.subtitleColor,
            style = if (option.isSelected) UiTheme.bodyBoldTextStyle else UiTheme.bodyTextStyle
        )

        // The weighted spacer takes all leftover width, pushing the localized label to the row's
        // end.
        Spacer(modifier = Modifier.weight(1f))

        Text(
            text = option.localizedLabel,
            color = UiTheme.subtitleColor,
            style = UiTheme.bodyTextStyle,
            modifier = Modifier.padding(end = 16.dp)
        )

    }
}

/**
 * Rows are built by index over the given list, and each row's click lambda captures its own
 * option, so the callback receives that exact element.
 */
@Composable
private fun CaptionLanguagesList(
    modifier: Modifier,
    listClosedCaption: List<CaptionLanguageOption>,
    onItemClicked: (CaptionLanguageOption) -> Unit,
) {
    Box(modifier = modifier) {
        // Held here rather than inside the LazyColumn so the scrollbar overlay can read the same
        // scroll position.
        val listState = rememberLazyListState()
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxWidth()
        ) {
            items(listClosedCaption.size) { index ->
                val option = listClosedCaption[index]
                CaptionLanguageItem(
                    option = option,
                    onClicked = { onItemClicked(option) }
                )
            }
        }
        // Drawn after the list in the same Box, so it sits on top of the rows along the end edge.
        CustomScrollbar(
            listState = listState,
            modifier = Modifier.align(Alignment.CenterEnd)
        )
    }
}

/**
 * A 4dp track with a proportional thumb, shown only while the shared list is scrolling.
 */
@Composable
private fun CustomScrollbar(
    listState: LazyListState,
    modifier: Modifier = Modifier
) {
    // The effect restarts each time isScrollInProgress changes and copies the new value in, so
    // visibility turns on at scroll start and off when scrolling settles.
    val isScrolling = remember { mutableStateOf(false) }
    LaunchedEffect(listState.isScrollInProgress) {
        isScrolling.value = listState.isScrollInProgress
    }

    // The stiffer spring on enter makes the bar appear quickly, while the softer one on exit lets
    // it fade out more slowly after scrolling stops.
    AnimatedVisibility(
        visible = isScrolling.value,
        modifier = modifier,
        enter = fadeIn(animationSpec = spring(stiffness = 1500f)),
        exit = fadeOut(animationSpec = spring(stiffness = 200f)),
        content = {
            val itemsAvailable = listState.layoutInfo.totalItemsCount
            val firstVisibleElement =
                listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0
            val itemsVisible = listState.layoutInfo.visibleItemsInfo.size

            BoxWithConstraints(
                modifier = Modifier
                    .padding(end = 8.dp)
                    .width(4.dp)
                    .fillMaxHeight()
                    .background(
                        color = UiTheme.textPrimary,
                        shape = RoundedCornerShape(16.dp)
                    )
            ) {
                // The thumb height is the visible share of items: 5 visible of 20 fills 25% of the
                // track. The offset is the first visible index over the total, times the track
                // height: first index 10 of 20 gives half the track.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(itemsVisible.toFloat() / itemsAvailable)
                        .offset(y = (firstVisibleElement.toFloat() / itemsAvailable) * maxHeight)
                        .background(
                            color = UiTheme.textSecondary,
                            shape = RoundedCornerShape(16.dp)
                        )
                        .align(Alignment.TopCenter)
                )
            }
        }
    )
}

/**
 * A 36x4dp bar on a rounded surface, with padding above and below separating it from the sheet's
 * top edge and the header.
 */
@Composable
private fun DragHandle(modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier
            .padding(top = 16.dp, bottom = 8.dp),
        color = UiTheme.textTertiary,
        shape = MaterialTheme.shapes.extraLarge
    ) {
        Box(
            modifier = Modifier
                .size(width = 36.dp, height = 4.dp)
        )
    }
}
