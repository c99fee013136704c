package cast

/** Device state when no cast session is (or is any longer) connected. */
object Disconnected : DeviceState
