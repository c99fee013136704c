package app.remote.error

/**
 * Indicates that the remote widget configuration is disabled.
 */
data class WidgetConfigDisabledError(
    val code: Int? = null,
    override val message: String? = null,
    override val cause: Exception? = null
) : ApiError() {
    /**
     * Printed name is RemoteWidgetConfigDisabled: Remote prefix, no Error suffix.
     */
    override fun toString(): String {
        return "RemoteWidgetConfigDisabled(code=$code, message=$message, cause=$cause)"
    }
}
