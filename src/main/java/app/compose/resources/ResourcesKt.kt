/*
 * Returns the current context's Resources from inside a composable.
 */
package app.compose.resources

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/**
 * Composable function returning the Resources of the current context.
 */
@Composable
@ReadOnlyComposable
fun resources(): Resources {
    // Reading the configuration ties this call to configuration changes, so callers recompose and
    // fetch resources again.
    LocalConfiguration.current
    val context = LocalContext.current
    return context.resources
}
