package app.image.mapper

import coil.request.k_2

/**
 * Maps data of one type to data of another type.
 */
interface Mapper2<T : Any, V : Any> {

    /**
     * Map [data] to an instance of [V], or return null if it cannot be mapped.
     */
    fun map(data: T, options: k_2): V?
}
