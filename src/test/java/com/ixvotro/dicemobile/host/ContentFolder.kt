package com.ixvotro.dicemobile.host

import ContentApi
import java.io.File
import java.nio.file.Files

/**
 * A copy of the JSON files of examples/content, served by the content API stand-in
 * (stubs/ContentApi.java) on the port that the app's properties name; [close] stops it.
 */
class ContentFolder : AutoCloseable {
    val folder: File = Files.createTempDirectory("content").toFile()
    val api: ContentApi

    init {
        File("examples/content").listFiles { f -> f.isFile }!!.forEach { it.copyTo(File(folder, it.name)) }
        // other runs on this machine may hold the port for a while
        api = (1..60).firstNotNullOfOrNull { runCatching { ContentApi.start(folder.toPath(), 8091) }.onFailure { Thread.sleep(2000) }.getOrNull() }
            ?: ContentApi.start(folder.toPath(), 8091)
    }

    /** Writes [content] (bytes, else its text) at [path] in the folder. */
    fun write(path: String, content: Any) = File(folder, path).run {
        parentFile.mkdirs()
        if (content is ByteArray) writeBytes(content) else writeText(content.toString())
    }

    /** Rewrites the text of the file at [path] with [change]. */
    fun edit(path: String, change: (String) -> String) = File(folder, path).run { writeText(change(readText())) }

    override fun close() {
        api.stop()
        folder.deleteRecursively()
    }
}
