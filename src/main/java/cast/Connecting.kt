/*
 * Device state that carries the name of the device being connected to.
 */
package cast

data class Connecting(val deviceName: String?) : DeviceState
