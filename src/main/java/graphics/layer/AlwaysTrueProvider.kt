/*
 * Exposes a flag whose getter returns true on every read.
 */
package graphics.layer

internal object AlwaysTrueProvider {
    val isEnabled: Boolean
        get() = true
}
