package app.hls

import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist

/** Orders DASH representations by their bitrate, lowest first. */
internal class BitrateComparator : Comparator<RepresentationInfo> {
    override fun compare(a: RepresentationInfo, b: RepresentationInfo): Int =
        a.representation.format.bitrate.compareTo(b.representation.format.bitrate)
}

/** Orders the variants of an HLS multivariant playlist by their bitrate, lowest first. */
internal class VariantComparator : Comparator<HlsMultivariantPlaylist.Variant> {
    override fun compare(a: HlsMultivariantPlaylist.Variant, b: HlsMultivariantPlaylist.Variant): Int =
        a.format.bitrate.compareTo(b.format.bitrate)
}
