/*
 * Converts a Purchase to and from JSON, one key per field. fromJson requires the four identifier
 * strings, tolerates a missing signature and treats a missing acknowledged flag as true, while
 * toJson writes all six keys into a string.
 */
package app.purchases

import model.Purchase
import org.json.JSONObject

object PurchaseJson {
    fun fromJson(json: JSONObject): Purchase {
        // getString throws JSONException when any of the four identifier keys is absent, so such a
        // record cannot be read.
        return Purchase(
            productIdentifier = json.getString("productIdentifier"),
            transactionIdentifier = json.getString("transactionIdentifier"),
            receipt = json.getString("receipt"),
            userId = json.getString("userId"),
            signature = json.optString("signature"),
            acknowledged = json.optBoolean("acknowledged", true)
        )
    }

    fun toJson(purchase: Purchase): String {
        return JSONObject().apply {
            put("productIdentifier", purchase.productIdentifier)
            put("transactionIdentifier", purchase.transactionIdentifier)
            put("receipt", purchase.receipt)
            put("userId", purchase.userId)
            put("signature", purchase.signature)
            put("acknowledged", purchase.acknowledged)
        }.toString()
    }
}
