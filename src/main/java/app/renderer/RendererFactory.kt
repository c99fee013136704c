/*
 * Gives every RendererFactory a default create that builds a PlayerViewBinder from the context's
 * LayoutInflater. The surface defaults to SURFACE_VIEW, and implementers may override create.
 */
package app.renderer

import android.content.Context
import android.view.LayoutInflater
import app.renderer.impl.PlayerViewBinder
import com.ixsafen.blazesdk.players.contracts.RendererSurfaceType
import rendererbridge.PlayerRendererBridge as PlayerRenderer

interface RendererFactory {
    fun create(
        context: Context,
        rendererSurfaceType: RendererSurfaceType = RendererSurfaceType.SURFACE_VIEW,
    ): PlayerRenderer {
        val inflater = LayoutInflater.from(context)
        return PlayerViewBinder(inflater, rendererSurfaceType)
    }
}
