/*
 * Wraps a Spinner's selection listener in a lambda that receives only the selected position.
 */
package uiutils

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

object SpinnerHelper {
    /** Calls [onSelected] with the position the user selects. */
    @JvmStatic
    fun onItemSelected(spinner: Spinner, onSelected: (Int) -> Unit) {
        // Replaces any listener already set on the spinner.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = onSelected(position)

            // Clearing the selection calls nothing.
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }
}
