package com.calletro.plugin.xray.storages.views

/** What exports storage data: it asks where to, then takes the data from [exporter]. */
interface IImportExport {
    fun askExport(exporter: () -> Map<String, Any>)
}
