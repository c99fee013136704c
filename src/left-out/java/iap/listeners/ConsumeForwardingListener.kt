package iap.listeners

import com.calletro.iap.uni.api.IAPListener

/**
 * Trivial delegating listener that forwards notifications to the wrapped listener
 */
internal class ConsumeForwardingListener(listener: IAPListener) : BaseIapListener(listener) {
    override fun onPurchaseConsumed(purchaseToken: String) {
        // Base handling runs before forwarding, and the same purchase token is passed through.
        super.onPurchaseConsumed(purchaseToken)
        listener().onPurchaseConsumed(purchaseToken)
    }
}
