/*
 * Callbacks for billing results: purchase loading, SKU lookup, consumption and acknowledgement
 * each have a success and a failure method, and failures carry an Int status code with a
 * description.
 */
package com.calletro.iap.uni.play.impl

import billing.PurchaseRecord
import com.android.billingclient.api.SkuDetails

interface BillingListener {

    fun onPurchaseLoaded(purchases: List<PurchaseRecord>)
    fun onPurchaseLoadingFailed(statusCode: Int, description: String)

    //Fires when Skus loaded
    fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>)
    fun onSkuDetailsLoadingFailed(statusCode: Int, description: String)
    /**
     * Restoration has no failure callback of its own.
     */
    fun onPurchasesRestored(purchases: List<PurchaseRecord>)
    fun onBillingClientError(statusCode: Int, description: String)
    fun onPurchaseConsumed(purchaseToken: String)
    fun onPurchaseConsumptionFailed(statusCode: Int, description: String)

    /**
     * Unlike consumption, acknowledgement success passes back no token.
     */
    fun onPurchaseAcknowledged()
    fun onPurchaseAcknowledgeFailed(statusCode: Int, description: String)

}
