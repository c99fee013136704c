package app.compose.resources

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable

/**
 * A convenience function that returns the string resource corresponding to [id].
 *
 * @param id the id of the desired string resource
 *
 * Returns the string corresponding to the given resource id
 */
@Composable
fun stringResource(@StringRes id: Int): String = resources().getString(id)

/**
 * A convenience function that returns the formatted string corresponding to [id] with the
 * formatArgs applied to it via the [Resources.getString] method.
 *
 * @param id the id of the desired string resource
 * @param formatArgs the format arguments that will be used for substitution
 *
 * Returns the formatted string corresponding to the given resource [id] and format args
 */
@Composable
fun stringResource(@StringRes id: Int, vararg formatArgs: Any): String = resources().getString(
    id,
    *formatArgs
)
