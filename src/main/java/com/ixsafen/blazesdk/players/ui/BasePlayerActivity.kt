package com.ixsafen.blazesdk.players.ui

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.ixsafen.blazesdk.players.models.enums.PlayerActionType
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.launch

/**
 * The activity of a full-screen player: it shows the binding [inflate] makes and holds the
 * player's host view. The SDK's dismiss actions ([BlazeSDK.dismissPlayerEventFlow]) that
 * [isDismissAction] accepts, and the back press, go to [dismissAction].
 */
abstract class BasePlayerActivity<B : ViewBinding>(
    private val inflate: (LayoutInflater) -> B,
) : AppCompatActivity(), PlayerHostEvents {

    lateinit var binding: B

    /** Closes the player; true when the SDK asked for it, false for the back press. */
    var dismissAction: ((Boolean) -> Unit)? = null

    abstract fun isDismissAction(action: PlayerActionType): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflate(layoutInflater)
        setContentView(binding.root)
        lifecycleScope.launch {
            BlazeSDK.dismissPlayerEventFlow.collect { action ->
                if (isDismissAction(action)) dismissAction?.invoke(true)
            }
        }
    }

    override fun onPlayerDismissed() = finish()
}
