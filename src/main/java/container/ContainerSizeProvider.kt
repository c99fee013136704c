package container

/**
 * The height of the container a row's items fill, in pixels; 0 while it is not known.
 */
fun interface ContainerSizeProvider {
    fun containerHeight(): Int
}
