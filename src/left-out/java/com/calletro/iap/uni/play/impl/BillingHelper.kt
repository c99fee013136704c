/*
 * Contract for a billing layer built on Play Billing types: it is set up with a context and a
 * BillingListener, looks up SKU details for one type or for several, launches purchases from
 * SkuDetails, restores, consumes or acknowledges purchases, and validates PurchaseRecords against
 * an app public key.
 */
package com.calletro.iap.uni.play.impl

import android.app.Activity
import android.content.Context
import billing.PurchaseRecord
import com.android.billingclient.api.SkuDetails
import java.io.IOException

interface BillingHelper {
    fun init(applicationContext: Context, callback: BillingListener)
    fun loadSkuDetails(skuType: String, skusList: List<String>, callback: BillingListener?)
    fun loadSkuDetailsForAllTypes(skus: Map<String, String>, callback: BillingListener?)
    fun purchase(activity: Activity, skuDetails: SkuDetails)
    fun restorePurchases(skuType: String)
    fun restorePurchasesForAllTypes(callback: BillingListener?)
    fun consume(purchaseToken: String, callback: BillingListener?)
    /**
     * Overload taking a PurchaseRecord rather than a token, with no listener parameter.
     */
    fun consume(purchaseItem: PurchaseRecord)
    fun acknowledge(purchaseToken: String, callback: BillingListener?)
    @Throws(IOException::class)
    fun validatePurchases(appPublicKey: String, purchases: List<PurchaseRecord>)
}
