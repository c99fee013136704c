/*
 * Device state that carries the name of the device being cast to.
 */
package cast

data class Casting(val deviceName: String?) : DeviceState
