package com.ixsafen.blazesdk.shared.results

/**
 * Base of the SDK's errors; each subclass fixes its code, domain, reason and description.
 *
 * @property errorMessage A message given after the fact, such as the text of a failed request;
 * when set, the result carries it in place of the description.
 * @property metadata Extra details, such as the id of the content concerned.
 */
open class BlazeError(
    val code: Int,
    val domain: ErrorDomain,
    val reason: ErrorReason,
    val description: String,
    var cause: Throwable?
) {
    var errorMessage: String? = null
    var metadata: Map<String, String?>? = null

    fun toResult(): BlazeResult.Error =
        BlazeResult.Error(domain, reason, errorMessage ?: description, metadata, cause)
}
