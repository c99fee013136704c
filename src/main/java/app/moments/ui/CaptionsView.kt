package app.moments.ui

/**
 * A page's captions, shown at the moment's position in seconds.
 */
internal interface CaptionsView {
    val enabled: Boolean
    fun show()
    fun hide()
    fun updatePosition(seconds: Double)
}
