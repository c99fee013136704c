package com.calletro.reactnative

import android.net.Uri
import androidx.core.net.toFile
import com.calletro.di.component.DiComponent
import com.calletro.reactnative.utils.ContainersUtil
import com.calletro.util.APLogger
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import java.io.File
import java.io.FileOutputStream
import java.util.LinkedHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

/**
 * Bridge that allows JS to download files for offline use.
 */
@ReactModule(name = ReactNativeOfflineAssetsBridge.NAME)
class ReactNativeOfflineAssetsBridge(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    class StoreOptions {
        var overrideExistingFiles = true
        var abortOnFail = false
    }

    override fun getName() = NAME

    override fun invalidate() {
        super.invalidate()
        dispatcher.close()
    }

    // Allow parallel downloads on low priority threads
    private val dispatcher: ExecutorCoroutineDispatcher = Executors.newFixedThreadPool(
        if (burstMode) burstModeThreads else 3,
        { runnable ->
            Executors.defaultThreadFactory().newThread(runnable).apply {
                priority = 1
            }
        }
    ).asCoroutineDispatcher()

    // Download multiple files in parallel
    private fun downloadFiles(
        files: Map<File, String>,
        storeOptions: StoreOptions,
        promise: Promise
    ) {
        CoroutineScope(dispatcher).launch {
            try {
                // Report time spent for parallel downloads
                val ts = System.currentTimeMillis()

                // We support duplicate URL with different filenames
                // downloading the file once and copy to others
                val uniqueUrls = mutableMapOf<String /* url */, MutableList<File> /* target files */>()
                files.forEach { (f, u) ->
                    uniqueUrls.getOrPut(u) { mutableListOf() }.add(f)
                }

                val urlPromises = uniqueUrls.map { (url, urlFiles) ->
                    async {
                        urlFiles to downloadToFiles(url, urlFiles, storeOptions)
                    }
                }

                val urlResults = urlPromises.awaitAll().flatMap { (filesDownloaded, success) ->
                    filesDownloaded.map { df -> df.toString() to success }
                }.toMap()

                val timeSpent = System.currentTimeMillis() - ts
                APLogger.debug(TAG, "Downloaded ${files.size} files from ${uniqueUrls.size} unique urls in $timeSpent ms")
                promise.resolve(ContainersUtil.toRN(urlResults))
            } catch (e: Exception) {
                APLogger.error(TAG, "Failed to download files", e)
                promise.reject("Download failed", e)
            }
        }
    }

    /**
     * Download files and store them to the provided file paths
     */
    @ReactMethod
    fun storeFiles(list: ReadableArray, options: ReadableMap, promise: Promise) {
        try {
            val files = LinkedHashMap<File, String>()
            for (i in 0 until list.size()) {
                val map = list.getMap(i)!!
                val fileName = map.getString("file")!!.removePrefix("file://")
                files[File(fileName)] = map.getString("url")!!
            }

            // No partial downloads are allowed
            // if duplicate files exist - return an error immediately
            if (files.size != list.size()) {
                APLogger.error(TAG, "List contains duplicate file names")
                promise.reject("InvalidArgument", "List contains duplicate file names")
                return
            }

            // We need to make sure there's a parent directory for downloaded files
            val directories = files.map { (f, _) -> f.parentFile }.filterNotNull().toSet()
            directories.firstOrNull { d ->
                !d.exists() && !d.mkdirs()
            }?.let {
                APLogger.error(TAG, "Failed to create directory $it")
                promise.reject("IOError", "Failed to create directory $it")
                return
            }

            val storeOptions = StoreOptions()
            if (options.hasKey("overrideExistingFiles")) {
                storeOptions.overrideExistingFiles = options.getBoolean("overrideExistingFiles")
            }

            if (options.hasKey("abortOnFail")) {
                storeOptions.abortOnFail = options.getBoolean("abortOnFail")
            }

            downloadFiles(files, storeOptions, promise)
        } catch (e: Exception) {
            APLogger.error(TAG, "Store failed", e)
            promise.reject("StoreFailed", e)
        }
    }

    /**
     * Delete file or folder (recursively)
     */
    @ReactMethod
    fun delete(path: String, promise: Promise) {
        val uri = Uri.parse(path)
        val source = if (uri.scheme == "file") uri.toFile() else File(path)
        if (!source.exists()) {
            promise.resolve(true)
            return
        }

        if (source.deleteRecursively()) {
            APLogger.debug(TAG, "Deleted $path")
            promise.resolve(true)
        } else {
            APLogger.error(TAG, "Failed to delete $path")
            promise.reject("DeleteError", "Failed to delete $path")
        }
    }

    /**
     * Return the full URI of the files dir
     */
    @ReactMethod
    fun getFilesDirectory(promise: Promise) {
        promise.resolve(
            Uri.fromFile(reactApplicationContext.filesDir).toString()
        )
    }

    companion object {
        const val NAME = "OfflineAssetsBridge"
        const val TAG = NAME

        private const val burstModeThreads = 64
        private const val burstMode = true

        val httpClient by lazy {
            DiComponent.getInstance()
                .networkComponent().generalHttpClient
        }

        /* Copy the first (downloaded) file to the remaining target files. */
        fun copyFromFirst(
            files: List<File>,
            storeOptions: StoreOptions
        ) {
            if (files.size == 1) {
                // No additional files to process
                return
            }

            val src = files.first()
            val dest = files.drop(1).filter { q ->
                // when overrideExistingFiles is set we do not care
                // if the given file exists, we need to overwrite it
                !q.exists() || storeOptions.overrideExistingFiles
            }

            dest.forEach { df -> src.copyTo(df, overwrite = true) }
        }

        /**
         * Download to file(s)
         * @param link Download link
         * @param files One or multiple files to download to
         * @param storeOptions Store settings
         * @return true on success, false on failure when abortOnFail is disabled
         */
        fun downloadToFiles(
            link: String,
            files: List<File>,
            storeOptions: StoreOptions
        ): Boolean {
            val file = files.first()
            if (!storeOptions.overrideExistingFiles && file.exists()) {
                // Copy to all additional files
                copyFromFirst(files, storeOptions)

                // File exists, nothing to do
                return true
            }

            var e: Exception? = null
            try {
                when {
                    link.startsWith("file://") -> Uri.parse(link).let {
                        // Local files are copied directly instead of being requested over HTTP
                        it.toFile().copyTo(file, overwrite = true)
                    }
                    else -> {
                        httpClient.doGetBinary(link, null).use { input ->
                            FileOutputStream(file).use { fileOutputStream ->
                                input!!.copyTo(fileOutputStream)
                            }
                        }
                    }
                }

                copyFromFirst(files, storeOptions)

                return true
            } catch(exception: Exception) {
                e = exception
            }

            // Remove all partially downloaded files
            files.forEach { df -> df.delete() }

            APLogger.error(TAG, "Failed to download $link to $file and its copies", e)
            if(storeOptions.abortOnFail) {
                throw e
            }
            return false
        }
    }
}
