/*
 * Runnable that hands a stored setup result to a() on the object b_2.y0 returns for the holder's
 * client.
 */
package billing;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.d_2;
import com.google.android.gms.internal.play_billing.zzc;

/** Delivers the setup result to the state listener. */
public final class SetupFinishedRunnable implements Runnable {

    private final ServiceConnectionHolder connection;
    private final d_2 billingResult;

    public SetupFinishedRunnable(
            ServiceConnectionHolder serviceConnectionHolder, d_2 billingResult) {
        this.connection = serviceConnectionHolder;
        // The result is captured at construction, so run() delivers that value whenever it
        // executes.
        this.billingResult = billingResult;
    }

    @Override
    public final void run() {
        ServiceConnectionHolder serviceConnectionHolder = this.connection;
        d_2 billingResult = this.billingResult;
        // Any Throwable from the call is caught and passed to zzc.zzo, so it never escapes run().
        try {
            b_2.y0(serviceConnectionHolder.billingClient).a(billingResult);
        } catch (Throwable throwable) {
            zzc.zzo("BillingClient", "Exception calling onBillingSetupFinished.", throwable);
        }
    }
}
