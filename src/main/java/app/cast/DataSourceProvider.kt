package app.cast

/**
 * A source of content for a data source (the videos repository, an entry cache).
 */
interface DataSourceProvider
