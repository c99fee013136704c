package datastore.corruption

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

/**
 * A [CorruptionHandler] that basically does nothing, it rethrows the [CorruptionException]
 */
internal class NoopCorruptionHandler<T> : CorruptionHandler<T> {
    /**
     * Rethrows unchanged, so corrupted data surfaces to the caller as a read failure.
     */
    override suspend fun handleCorruption(ex: CorruptionException): T {
        throw ex
    }
}
