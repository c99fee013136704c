package rendererbridge

/** What shows the stories player's media player on its current page. */
interface PlayerRendererBridge {
    /** Shows no player any more. */
    fun detachPlayer()
}
