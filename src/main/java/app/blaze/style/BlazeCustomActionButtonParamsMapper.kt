package app.blaze.style

import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams
import unnamed.BlazeReactCustomActionButtonParams

/** Maps an app-defined button's params from the app's options to the SDK's. */
object BlazeCustomActionButtonParamsMapper {
    /** Null when the id or the name is missing: such a button can't be told apart or reported. */
    fun map(params: BlazeReactCustomActionButtonParams): BlazePlayerCustomActionButtonParams? {
        val id = params.id ?: return null
        val name = params.name ?: return null
        return BlazePlayerCustomActionButtonParams(id, name, params.appMetadata)
    }
}
