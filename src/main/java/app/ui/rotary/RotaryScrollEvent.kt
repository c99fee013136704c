/*
 * Immutable value for one rotary scroll input: pixel deltas on both axes, an uptime timestamp and
 * the source device ID, with equality over all four fields.
 */
package app.ui.rotary

class RotaryScrollEvent(
    val verticalScrollPixels: Float,
    val horizontalScrollPixels: Float,
    val uptimeMillis: Long,
    val inputDeviceId: Int
) {

    override fun equals(other: Any?): Boolean {
        (other is RotaryScrollEvent) || return false

        return (verticalScrollPixels == other.verticalScrollPixels
                && horizontalScrollPixels == other.horizontalScrollPixels
                && uptimeMillis == other.uptimeMillis
                && inputDeviceId == other.inputDeviceId)
    }

    override fun hashCode(): Int {
        // Combines fields with the multiplier 31, so equal events hash equally.
        var result = verticalScrollPixels.hashCode()
        result = 31 * result + horizontalScrollPixels.hashCode()
        result = 31 * result + uptimeMillis.hashCode()
        result = 31 * result + inputDeviceId.hashCode()
        return result
    }

    /**
     * The last field prints under the label deviceId.
     */
    override fun toString(): String {
        return "RotaryScrollEvent(" +
                "verticalScrollPixels=$verticalScrollPixels," +
                "horizontalScrollPixels=$horizontalScrollPixels," +
                "uptimeMillis=$uptimeMillis," +
                "deviceId=$inputDeviceId" +
                ")"
    }
}
