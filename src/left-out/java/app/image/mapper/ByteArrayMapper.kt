package app.image.mapper

import coil.request.k_2
import java.nio.ByteBuffer

/**
 * A [Mapper2] that converts [ByteArray]s into [ByteBuffer]s.
 */
class ByteArrayMapper : Mapper2<ByteArray, ByteBuffer> {
    override fun map(data: ByteArray, options: k_2): ByteBuffer {
        // The buffer is backed by data, so later writes to the array show through it.
        return ByteBuffer.wrap(data)
    }
}
