/*
 * Turns each restored PurchaseRecord into one Purchase per SKU and passes the flattened list to
 * the wrapped listener, after the base class has handled the callback.
 */
package iap.listeners

import billing.PurchaseRecord
import com.calletro.iap.uni.api.IAPListener
import store.Purchase

/**
 * Trivial delegating listener that forwards notifications to the wrapped listener
 */
internal class RestoredForwardingListener(listener: IAPListener) : BaseIapListener(listener) {
    override fun onPurchasesRestored(purchases: List<PurchaseRecord>) {
        super.onPurchasesRestored(purchases)

        // A record with two SKUs yields two Purchase entries that share its token, JSON, signature
        // and acknowledged flag, while a record with no SKUs yields none.
        listener().onPurchasesRestored(purchases.flatMap { purchase ->
            purchase.skus.map { sku ->
                Purchase(
                    sku,
                    purchase.purchaseToken,
                    purchase.originalJson,
                    signature = purchase.signature,
                    isAcknowledged = purchase.isAcknowledged
                )
            }
        })
    }
}
