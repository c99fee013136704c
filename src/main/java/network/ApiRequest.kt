package network

/** Marks a content API request of the SDK's own reporting (logs). */
@Target(AnnotationTarget.FUNCTION)
annotation class ApiRequest
