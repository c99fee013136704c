package app.logging

/** What a remote log is about: its id as sent, and the text that starts its message. */
interface LogIdentifier {
    val value: String
    val defaultMessage: String
}
