/*
 * Keeps the latest latency sample and the highest since construction or reset, printed as last
 * (peak) ms.
 */
package com.calletro.debugging

class LatencyTracker(value: Long) {
    @JvmField
    var last: Long = value
    @JvmField
    var peak: Long = value

    fun reset() {
        record(0)
        peak = 0
    }

    fun record(value: Long) {
        last = value
        if (value > peak) {
            peak = value
        }
    }

    override fun toString() = "${last} (${peak}) ms "
}
