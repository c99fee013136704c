package com.calletro.zapp.model

import com.calletro.util.AppData

/**
 * URLs of the app's configuration files, on the host that the `configuration_host` property names.
 */
object APAppMetaData {
    private fun host(): String = AppData.getProperty("configuration_host", "").trimEnd('/')

    /** The file [fileName] of the folder [folder]. */
    @JvmStatic
    fun buildUrl(folder: String, fileName: String): String = "${host()}/$folder/$fileName"

    @JvmStatic
    fun buildCellStylesUrl(layoutId: String?): String = buildUrl("cell_styles", "$layoutId.json")

    @JvmStatic
    fun buildPresetsMappingUrl(layoutId: String?): String = buildUrl("presets_mapping", "$layoutId.json")

    @JvmStatic
    fun buildPipesEndpointUrl(fileName: String): String = buildUrl("pipes", fileName)
}
