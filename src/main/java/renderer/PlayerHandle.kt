package renderer

/** A player as the renderer holds it ([app.renderer.MediaPlayer.asPlayerHandle]). */
interface PlayerHandle
