package interactions

import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.user_activity.models.responses.UserActivityInteraction

/** The user's interaction answers. */
internal object InteractionsRepository {
    /** Keeps the answers the content API has for the user. */
    fun upsertInteractionStatuses(answers: List<UserActivityInteraction>) {
        BlazeDatabase.instance()?.interactionStatusDao?.insertSynced(answers.mapNotNull { a -> a.interactionId?.let { it to a.responseId } })
    }
}
