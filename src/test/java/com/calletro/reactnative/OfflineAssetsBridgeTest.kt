package com.calletro.reactnative

import com.ixvotro.dicemobile.host.ConfigFolder
import com.ixvotro.dicemobile.host.ReactHostTest
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OfflineAssetsBridgeTest : ReactHostTest() {
    @Test
    fun aBadUrlFailsItsOwnFileOrTheWholeStoreWithAbortOnFail() {
        val target = Files.createTempDirectory("assets").toFile()
        // Builds a storeFiles call for two files: a.txt, which the folder serves, and b.txt, which
        // it does not; abortOnFail decides how the failure of b.txt is reported.
        fun store(abortOnFail: Boolean) =
            """call OfflineAssetsBridge storeFiles [[{"file":"$target/a.txt","url":"http://127.0.0.1:8089/a.txt"},""" +
                """{"file":"$target/b.txt","url":"http://127.0.0.1:8089/b.txt"}], {"abortOnFail":$abortOnFail}]"""
        ConfigFolder(mapOf("a.txt" to "A")).use {
            // Without abortOnFail the promise resolves with one boolean per target path, true for
            // a.txt and false for b.txt, and the failed file is not created.
            val goOn = run(store(false))
            val results = org.json.JSONObject(goOn.single { it.startsWith("promise OfflineAssetsBridge.storeFiles resolved: ") }.substringAfter("resolved: "))
            assertEquals(true, results.getBoolean("$target/a.txt"))
            assertEquals(false, results.getBoolean("$target/b.txt"))
            assertEquals("A", File(target, "a.txt").readText())
            assertFalse(File(target, "b.txt").exists())

            // With abortOnFail the same failure of b.txt rejects the whole call with Download
            // failed.
            val abort = run(store(true))
            assertTrue(abort.toString(), abort.any { it.startsWith("promise OfflineAssetsBridge.storeFiles rejected: Download failed") })
        }
        target.deleteRecursively()
    }

    @Test
    fun aLocalFileReplacesTheCopyKeptBeforeAndDeleteTakesAPlainPath() {
        val target = Files.createTempDirectory("assets").toFile()
        val source = File(target, "new.txt").apply { writeText("new") }
        val kept = File(target, "kept.txt").apply { writeText("old") }
        val out = run("""call OfflineAssetsBridge storeFiles [[{"file":"$kept","url":"file://$source"}], {}]""", """call OfflineAssetsBridge delete ["$source"]""")
        val stored = org.json.JSONObject(out.single { it.startsWith("promise OfflineAssetsBridge.storeFiles resolved: ") }.substringAfter("resolved: "))
        assertEquals(true, stored.getBoolean("$kept"))
        assertEquals("new", kept.readText())
        // The delete resolves true and the source file is gone, while kept now holds new.
        assertTrue(out.toString(), "promise OfflineAssetsBridge.delete resolved: true" in out)
        assertFalse(source.exists())
        target.deleteRecursively()
    }
}
