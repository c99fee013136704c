package app.purchases

import android.content.Context
import android.content.SharedPreferences
import com.amazon.device.iap.model.Receipt
import model.Purchase
import org.json.JSONObject

/**
 * Stores and retrieves purchase data for Amazon IAP
 */
class PurchaseStore(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("amazon.purchases", Context.MODE_PRIVATE)

    /**
     * Find a purchase by SKU, falling back to the first stored key that contains the SKU
     */
    fun findPurchase(sku: String): Purchase? {
        val purchaseJson = prefs.getString(sku, null)
            ?: prefs.all.entries.find { it.key.contains(sku) }?.value?.toString()
            ?: return null
        val json = JSONObject(purchaseJson)
        return PurchaseJson.fromJson(json)
    }

    /**
     * Get all stored purchases
     */
    fun getAllPurchases(): List<Purchase> {
        // Every stored value is read as purchase JSON text, and every key counts toward
        // hasPurchases.
        return prefs.all.values.map {
            PurchaseJson.fromJson(JSONObject(it as String))
        }
    }

    /**
     * Check if there are any purchases
     */
    fun hasPurchases(): Boolean {
        return prefs.all.isNotEmpty()
    }

    /**
     * Clear all stored purchases
     */
    fun clearAll() {
        prefs.edit().clear().apply()
    }

    /**
     * Process and save receipts from Amazon
     */
    fun saveReceipts(receipts: List<Receipt>, userId: String?) {
        // All changes share one editor and are applied together once at the end.
        val editor = prefs.edit()
        // Entries are keyed by SKU, so a later receipt for the same SKU in this batch overwrites
        // an earlier one, and a cancelled one removes it. The last receipt for a SKU wins.
        receipts.forEach { receipt ->
            if (receipt.cancelDate != null) {
                // Remove cancelled receipts
                editor.remove(receipt.sku)
            } else {
                // The receipt id fills both the transaction and receipt fields.
                val purchase = Purchase(
                    productIdentifier = receipt.sku,
                    transactionIdentifier = receipt.receiptId,
                    receipt = receipt.receiptId,
                    userId = userId,
                    acknowledged = true
                )
                editor.putString(receipt.sku, PurchaseJson.toJson(purchase))
            }
        }
        editor.apply()
    }
}
