/*
 * Pairs an entry id with a DataSourceProvider and carries data only.
 */
package inline.ui

import app.cast.DataSourceProvider

internal class ViewingRecordEntry(
    val entryId: String,
    val viewingRecordStore: DataSourceProvider
)
