package iap.listeners

import com.calletro.iap.uni.api.IAPListener

/**
 * Trivial delegating listener that forwards notifications to the wrapped listener
 */
internal class AcknowledgeForwardingListener(listener: IAPListener) : BaseIapListener(listener) {
    override fun onPurchaseAcknowledged() {
        // The base handler runs first, then the wrapped listener is notified.
        super.onPurchaseAcknowledged()
        listener().onPurchaseAcknowledged()
    }
}
