package com.ixsafen.blazesdk.players.ui

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.ixvotro.dicemobile.R
import java.util.Locale
import kotlinx.parcelize.Parcelize

/**
 * The captions sheet: "Off" and each language of the video's captions ([Arguments], under
 * "available_languages"), at the bottom of the screen. The language chosen (null for off) goes
 * back as the fragment result [REQUEST_KEY] under [LANGUAGE_KEY].
 */
class ClosedCaptionsBottomSheetFragment : DialogFragment() {

    @Parcelize
    data class Arguments(val languages: ArrayList<String>) : Parcelable

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        @Suppress("DEPRECATION")
        val arguments = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelable("available_languages", Arguments::class.java)
        } else {
            requireArguments().getParcelable("available_languages")
        }
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val options = listOf<String?>(null) + arguments?.languages.orEmpty()
        options.forEach { language ->
            list.addView(TextView(requireContext()).apply {
                text = language?.let { Locale.forLanguageTag(it).getDisplayLanguage(Locale.ENGLISH) }
                    ?: getString(R.string.blaze_videos_captions_off)
                textSize = 18f
                setPadding(48, 32, 48, 32)
                setOnClickListener {
                    setFragmentResult(REQUEST_KEY, bundleOf(LANGUAGE_KEY to language))
                    dismiss()
                }
            })
        }
        return Dialog(requireContext()).apply {
            setContentView(list)
            window?.setGravity(Gravity.BOTTOM)
        }
    }

    companion object {
        const val REQUEST_KEY = "closed_captions"
        const val LANGUAGE_KEY = "language"
    }
}
