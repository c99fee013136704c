package com.ixsafen.blazesdk.follow

import androidx.annotation.Keep
import com.ixsafen.blazesdk.delegates.BlazeFollowEntitiesDelegate
import com.ixsafen.blazesdk.follow.models.BlazeFollowEntity
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The entities the user follows, as the app tells them; the players show their follow buttons
 * from this set and report taps to the delegate.
 */
@Keep
class BlazeFollowEntitiesManager internal constructor() {
    /**
     * Null until the app first sets or inserts entities.
     */
    internal var followedEntities: Set<BlazeFollowEntity>?
        get() = followedEntitiesFlow.value
        @JvmName("keepFollowedEntities")
        private set(value) {
            followedEntitiesFlow.value = value
        }

    /** The followed entities as they change; the moments player's follow chips follow them. */
    internal val followedEntitiesFlow = MutableStateFlow<Set<BlazeFollowEntity>?>(null)

    internal var delegate: BlazeFollowEntitiesDelegate? = null
        private set

    fun setDelegate(delegate: BlazeFollowEntitiesDelegate?) {
        this.delegate = delegate
    }

    fun getFollowedEntities(): Set<BlazeFollowEntity> = followedEntities.orEmpty()

    @Synchronized
    fun setFollowedEntities(entities: Set<BlazeFollowEntity>) {
        followedEntities = entities.toSet()
    }

    @Synchronized
    fun insertFollowedEntities(entities: Set<BlazeFollowEntity>) {
        followedEntities = followedEntities.orEmpty() + entities
    }

    @Synchronized
    fun removeFollowedEntities(entities: Set<BlazeFollowEntity>) {
        followedEntities = followedEntities.orEmpty() - entities
    }
}
