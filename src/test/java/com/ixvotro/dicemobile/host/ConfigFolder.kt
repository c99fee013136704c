package com.ixvotro.dicemobile.host

import ConfigHost
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.nio.file.Files

/**
 * A folder of configuration files served by the stand-in of stubs/ConfigHost.java on the port that
 * the app's properties name; [close] stops it.
 */
class ConfigFolder(files: Map<String, String>) : AutoCloseable {
    val folder: File = Files.createTempDirectory("config").toFile()
    private val server: HttpServer

    init {
        files.forEach { (path, text) -> write(path, text) }
        server = ConfigHost.start(folder.toPath(), 8089)
    }

    fun write(path: String, text: String) = File(folder, path).apply { parentFile.mkdirs() }.writeText(text)

    override fun close() {
        server.stop(0)
        folder.deleteRecursively()
    }
}
