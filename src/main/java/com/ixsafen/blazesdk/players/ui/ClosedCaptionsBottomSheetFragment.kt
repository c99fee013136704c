package com.ixsafen.blazesdk.players.ui

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import captions.CaptionCue
import captions.ClosedCaptionsBottomSheet
import com.ixsafen.blazesdk.players.viewmodels.CaptionsViewModel
import com.ixsafen.blazesdk.players.viewmodels.WrapCaptionsEmitter
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * The captions sheet: the first commit's [ClosedCaptionsBottomSheet] with "Off" and each language
 * of the page's captions ([Arguments], under "available_languages"), as [CaptionsViewModel] lists
 * them. As it closes it gives the fragment result [REQUEST_KEY]: the language chosen under
 * [LANGUAGE_KEY] (null for off, empty for captions of no known language), none when nothing was chosen.
 */
class ClosedCaptionsBottomSheetFragment : DialogFragment() {

    @Parcelize
    data class Arguments(val languages: ArrayList<String>) : Parcelable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the sheet draws itself in its own window; this dialog's stays unseen
        setStyle(STYLE_NO_FRAME, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("DEPRECATION")
        val arguments = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelable("available_languages", Arguments::class.java)
        } else {
            requireArguments().getParcelable("available_languages")
        }
        val captions = ViewModelProvider(this)[CaptionsViewModel::class.java]
        lifecycleScope.launch { WrapCaptionsEmitter(arguments?.languages.orEmpty().map { CaptionCue(it).type }, captions) }
        return ComposeView(requireContext()).apply {
            setContent {
                ClosedCaptionsBottomSheet(captions.uiState.collectAsState().value, onDismissClicked = { close(bundleOf()) }) { option ->
                    close(bundleOf(LANGUAGE_KEY to option.languageModel?.let { option.languageTag }))
                }
            }
        }
    }

    private fun close(result: Bundle) {
        setFragmentResult(REQUEST_KEY, result)
        dismiss()
    }

    companion object {
        const val REQUEST_KEY = "closed_captions"
        const val LANGUAGE_KEY = "language"
    }
}
