/*
 * Logs the loaded Play Billing product details and converts each one into a ProductInfo for the
 * wrapped listener. A one-time offer is used when present, and otherwise the first subscription
 * offer. Prices arrive in micros and are divided by one million, so 4_990_000 becomes 4.99.
 */
package iap.listeners

import com.android.billingclient.api.ProductDetails
import com.calletro.iap.uni.api.IAPListener
import com.calletro.util.APLogger
import store.ProductInfo

internal class SkuDetailsForwardingListener(listener: IAPListener) : BaseIapListener(listener) {

    override fun onSkuDetailsLoaded(skuDetails: List<ProductDetails>) {
        super.onSkuDetailsLoaded(skuDetails)

        APLogger.getLogger().debug(
            "PlayBilling", "onSkuDetailsLoaded",
            skuDetails.associate { it.productId to it.toString() }
        )

        listener().onSkuDetailsLoaded(skuDetails.map {
            val oneTimePrice = it.oneTimePurchaseOfferDetails
            when {
                (oneTimePrice != null) -> toOneTimeProduct(it)
                // A product with neither a one-time offer nor any subscription offer throws
                // IllegalArgumentException, which aborts the whole list, so the wrapped listener
                // gets nothing for that batch.
                it.subscriptionOfferDetails.isNullOrEmpty() -> throw IllegalArgumentException("Product is missing pricing data")
                else -> toSubscriptionProduct(it)
            }
        })
    }

    /**
     * The !! assertion holds when called from onSkuDetailsLoaded, which checks first that offers
     * are present.
     */
    fun toSubscriptionProduct(details: ProductDetails): ProductInfo {
        val offers = details.subscriptionOfferDetails!!
        if (offers.size > 1) APLogger.warn(
            "PlayBilling",
            "More than one subscription offer available for ${details.productId}, first one will be used"
        )

        val offer = offers.first()

        if (offer.pricingPhases.pricingPhaseList.size > 1) APLogger.warn(
            "PlayBilling",
            "More than one subscription phase available for ${offer.a()}" +
                    ", pricing of the first one non free will be used, if exist"
        )

        // First non-free phase, falling back to the first phase
        val phases = offer.pricingPhases.pricingPhaseList!!
        // Phases priced 0 and 4_990_000 micros select the second phase, giving 4.99. If every
        // phase is free, the first phase is used and the price is 0.0.
        val phase = phases.firstOrNull { it.priceAmountMicros != 0L } ?: phases.first()
        // Set when any phase costs nothing, wherever it sits, so a free phase after a paid one
        // also counts.
        val freeTrial = offer.pricingPhases.pricingPhaseList.any { it.priceAmountMicros == 0L }
        return ProductInfo(
            details.productId,
            phase.formattedPrice,
            details.name,
            details.description,
            phase.priceAmountMicros.toDouble() / 1_000_000.0,
            phase.c(),
            freeTrial
        )
    }

    /**
     * Same micros-to-units conversion as subscriptions, but with no free-trial argument passed.
     */
    fun toOneTimeProduct(details: ProductDetails) = ProductInfo(
        details.productId,
        details.oneTimePurchaseOfferDetails!!.formattedPrice,
        details.name,
        details.description,
        (details.oneTimePurchaseOfferDetails!!.priceAmountMicros.toDouble()) / 1_000_000.0,
        details.oneTimePurchaseOfferDetails!!.d()
    )
}
