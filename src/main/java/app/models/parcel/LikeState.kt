package app.models.parcel

import app.configuration.ConfigRepository
import playables.PageContent

/** A page's like: whether the viewer likes it, its likes, and the count its likes must pass to show. */
class LikeState(var isLiked: Boolean, var likesCount: Int, val likesCountThreshold: Int)

/**
 * A moment's like, with the configuration's threshold; the content API gives no count, so the
 * viewer's own like is the only one. Other pages have none.
 */
fun MediaSource.getLikeState(): LikeState? = (content as? PageContent.Moment)?.moment?.let {
    LikeState(it.isLiked, if (it.isLiked) 1 else 0, ConfigRepository.configSnapshot?.configurations?.momentsLikesThreshold ?: 0)
}
