package offline

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.datasource.FileDataSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.calletro.util.AppContext
import java.io.File

/**
 * Media kept on this device: a file that the offline assets bridge stored under an entry's id in
 * the app's files folder, or a file URI that exists.
 */
object OfflineMediaSourceProvider {
    fun findById(id: String): MediaSource? =
        File(AppContext.get().filesDir, id).takeIf { it.isFile }?.let { source(Uri.fromFile(it)) }

    fun findByUri(uri: Uri): MediaSource? =
        uri.takeIf { it.scheme == "file" && File(it.path.orEmpty()).isFile }?.let(::source)

    private fun source(uri: Uri): MediaSource =
        ProgressiveMediaSource.Factory(FileDataSource.Factory()).createMediaSource(MediaItem.fromUri(uri))
}
