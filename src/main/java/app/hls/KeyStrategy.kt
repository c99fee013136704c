package app.hls

/**
 * How a manifest's cache key is made: [Default], its URL, so that the players find what the
 * prefetch cached; [UniqueKeyStrategy], a new key on each request, so that a manifest is never
 * read from the cache.
 */
internal sealed interface KeyStrategy {
    object Default : KeyStrategy
}

internal object UniqueKeyStrategy : KeyStrategy
