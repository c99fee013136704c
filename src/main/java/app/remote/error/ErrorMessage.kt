package app.remote.error

/**
 * An error that carries a message for the user and says whether trying again may help.
 */
interface ErrorMessage {
    var message: String
    val isRetryable: Boolean
}
