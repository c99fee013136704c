package app.ads.analytics

import com.ixsafen.blazesdk.ads.ima.BlazeIMAHandlerEventType
import com.ixsafen.blazesdk.ads.ima.models.BlazeImaAdEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector that forwards the type of each received [BlazeImaAdEvent] downstream.
 */
class ImaEventCollector(
    val downstream: FlowCollector<BlazeIMAHandlerEventType>
) : FlowCollector<BlazeImaAdEvent> {
    /**
     * Only the event type goes downstream. This suspends until downstream accepts it, and
     * downstream exceptions reach the upstream flow.
     */
    override suspend fun emit(value: BlazeImaAdEvent) {
        downstream.emit(value.type)
    }
}
