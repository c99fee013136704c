package com.calletro.debugging

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren

/**
 * A dialog that asks for a PIN. OK hands the PIN to [onPinSubmitted] and leaves the dialog open
 * until the subclass calls [showSuccess] (it closes) or [showError] (the field shows the message).
 * Work launched in [scope] runs on the main thread and is cancelled when the dialog closes.
 */
abstract class PinEntryDialog(context: Context) : AlertDialog(context) {
    protected val scope: CoroutineScope = MainScope()

    private val pinField = EditText(context).apply { hint = "PIN" }

    init {
        setTitle("PIN")
        setView(pinField)
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ -> }
        setOnDismissListener { scope.coroutineContext.cancelChildren() }
    }

    abstract fun onPinSubmitted(pin: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the button's own listener, which would close the dialog before the answer.
        getButton(BUTTON_POSITIVE).setOnClickListener { onPinSubmitted(pinField.text.toString()) }
    }

    protected fun showSuccess() {
        dismiss()
    }

    protected fun showError(message: String) {
        pinField.error = message
    }
}
