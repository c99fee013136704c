package com.ixsafen.rtnblazesdk.utils.parsing

/**
 * Errors raised while deserializing JSON strings.
 */
sealed class BlazeRTNJsonParsingError(message: String, cause: Throwable? = null) : Exception(message, cause) {

    /**
     * Exception thrown when JSON string cannot be parsed due to invalid format or malformed JSON.
     * This typically occurs when the input string contains invalid JSON syntax.
     *
     * @param jsonString The JSON string that could not be parsed
     * @param cause The underlying exception that caused this error
     */
    class InvalidJsonFormat(jsonString: String, cause: Throwable) : BlazeRTNJsonParsingError("Invalid JSON format: '$jsonString'", cause)

    /**
     * Exception thrown when the JSON string is empty or contains only blank characters.
     *
     * @param expectedType The target type that was expected during parsing
     */
    class EmptyOrBlankJson(expectedType: String) : BlazeRTNJsonParsingError("Cannot deserialize empty or blank JSON to $expectedType")

    /**
     * Exception thrown when the JSON structure doesn't match the expected model type.
     * This occurs when the JSON is valid but has incompatible structure or field types.
     *
     * @param expectedType The target type that was expected during parsing
     * @param jsonString The JSON string that could not be deserialized
     * @param cause The underlying exception that caused this error
     */
    class TypeMismatch(expectedType: String, jsonString: String, cause: Throwable) : BlazeRTNJsonParsingError("Cannot deserialize JSON to $expectedType. JSON: '$jsonString'", cause)

    /**
     * Exception thrown when deserialization returns null for a non-nullable type.
     *
     * @param expectedType The target type that was expected during parsing
     * @param jsonString The JSON string that was deserialized
     */
    class NullResult(expectedType: String, jsonString: String) : BlazeRTNJsonParsingError("Deserialization returned null for non-nullable type $expectedType. JSON: '$jsonString'")
}
