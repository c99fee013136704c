package datastore.corruption

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

/**
 * A [CorruptionHandler] that basically does nothing, it rethrows the [CorruptionException]
 */
internal class RethrowingCorruptionHandler<T> : CorruptionHandler<T> {
    /**
     * Nothing is recovered or replaced; the read fails with the original exception.
     */
    override suspend fun handleCorruption(ex: CorruptionException): T {
        throw ex
    }
}
