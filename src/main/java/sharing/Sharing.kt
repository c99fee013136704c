package sharing

import app.models.parcel.MediaSource
import app.models.parcel.PlayableStory
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.shared.BlazeSDK
import playables.shareable

/** A player can share once the SDK is initialized (the link goes through its content). */
internal fun isSharingEnabled(playerType: BlazePlayerType): Boolean = BlazeSDK.isInitialized()

/** The link a page of [story] is shared with: the page's own link. */
internal fun shareUrl(story: PlayableStory, page: MediaSource): String =
    page.shareable() ?: error("page ${page.id} of story ${story.id} has no share link")
