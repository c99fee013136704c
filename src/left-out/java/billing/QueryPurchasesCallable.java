/*
 * Callable that runs one purchase query for a product type and hands the outcome to a
 * PurchasesResponseListener. Each call() invokes the listener exactly once: with h_2.j when b_2.V
 * rejects the client, with h_2.e when the product type is empty, or otherwise with the billing
 * result from b_2.s. call() always returns null.
 */
package billing;

import android.text.TextUtils;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.h_2;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzca;
import com.google.android.gms.internal.play_billing.zzjs;

import java.util.Objects;
import java.util.concurrent.Callable;

/** Queries purchases of a product type and reports them to the listener. */
public final class QueryPurchasesCallable implements Callable {

    private final PurchasesResponseListener listener;

    private final String productType;
    private final boolean enablePendingPurchases;
    private final b_2 billingClient;

    public QueryPurchasesCallable(
            b_2 billingClient, PurchasesResponseListener listener, String productType, boolean enablePendingPurchases) {
        this.listener = listener;
        this.productType = productType;
        this.enablePendingPurchases = enablePendingPurchases;
        Objects.requireNonNull(billingClient);
        this.billingClient = billingClient;
    }

    @Override
    public final Object call() throws Exception {
        // The configured maximum reconnect delay is the argument to this check; on failure b_2.t
        // also receives SERVICE_CONNECTION_NOT_READY before the listener runs.
        if (!b_2.V(this.billingClient, BillingConfig.getMaxDelayMillis())) {
            b_2.t(this.billingClient, zzjs.SERVICE_CONNECTION_NOT_READY, 9, h_2.j);
            this.listener.onPurchasesResponse(h_2.j, zzca.zzk());
        } else if (TextUtils.isEmpty(this.productType)) {
            zzc.zzn("BillingClient", "Please provide a valid product type.");
            b_2.t(this.billingClient, zzjs.EMPTY_PRODUCT_TYPE, 9, h_2.e);
            this.listener.onPurchasesResponse(h_2.e, zzca.zzk());
        } else {
            PurchasesResult purchasesResult = b_2.s(this.billingClient, this.productType, this.enablePendingPurchases, 9);
            // A null purchase list is never passed on; zzca.zzk() is sent in its place.
            if (purchasesResult.getPurchases() != null) {
                this.listener.onPurchasesResponse(purchasesResult.getBillingResult(), purchasesResult.getPurchases());
            } else {
                this.listener.onPurchasesResponse(purchasesResult.getBillingResult(), zzca.zzk());
            }

        }
        return null;
    }

}
