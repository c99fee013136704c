/*
 * Declares the logging callbacks a billing client reports through: requests, results, response
 * codes, latencies, setup outcomes and purchase events, each taking library event objects plus
 * timestamps, codes or flags. Its two static fields run helper methods when the interface is
 * initialized, and the second passes three broadcast action strings, each paired with a zzjz
 * value, to zzcd.zzc.
 */
package billing;

import com.android.billingclient.api.d_2;
import com.google.android.gms.internal.play_billing.zzcd;
import com.google.android.gms.internal.play_billing.zzjl;
import com.google.android.gms.internal.play_billing.zzjp;
import com.google.android.gms.internal.play_billing.zzjx;
import com.google.android.gms.internal.play_billing.zzjz;
import com.google.android.gms.internal.play_billing.zzld;
import com.google.android.gms.internal.play_billing.zzlg;
import com.google.android.gms.internal.play_billing.zzlk;

/** Interface for a logger that can be used to collect metrics about BillingClient's behaviour. */
public interface BillingLogger {

    /**
     * Interface fields are implicitly static final, and since this value comes from a method call
     * rather than a constant, reading it initializes the interface, which also runs
     * registerPurchaseActions through the field below.
     */
    int DEFAULT_VALUE = defaultValue();

    void logRequest(zzjp request, long requestDateMillis, boolean networkConnected);

    void logResult(zzjl result, int finalState);

    void logResponseCode(
            zzjp request, int responseCode);

    void logResponse(zzjp result);

    void logLatency(
            zzjl latency, long requestDateMillis, boolean networkConnected);

    void logApiCall(zzjl result, int startState, long requestDateMillis);

    void logSetupResult(d_2 errorCode, long requestDateMillis);

    void logDuration(long requestDateMillis);

    void logQueryResult(zzjl result, int responseCode, long allUnfetchedProductCount, boolean hasOldApis);

    void logBillingEvent(zzlg result);

    void logErrorEvent(zzlk infraLog);

    void logSubscriptionEvent(zzld infraLog);

    void logPurchaseEvent(zzjx googlePlayEventLogger);

    void logEventType(zzjl type);

    boolean initialized = registerPurchaseActions();

    static int defaultValue() {
        return 0;
    }

    static boolean registerPurchaseActions() {
        zzcd.zzc(
                "com.android.vending.billing.PURCHASES_UPDATED",
                zzjz.PURCHASES_UPDATED_ACTION,
                "com.android.vending.billing.LOCAL_BROADCAST_PURCHASES_UPDATED",
                zzjz.LOCAL_PURCHASES_UPDATED_ACTION,
                "com.android.vending.billing.ALTERNATIVE_BILLING",
                zzjz.ALTERNATIVE_BILLING_ACTION);
        // Always true, so the initialized field only records that the call ran.
        return true;
    }
}
