/*
 * Runnable that calls b() on the object b_2.y0 returns for the holder's client, catching any
 * Throwable and passing it with a message to zzc.zzo so it does not reach the thread running it.
 */
package billing;

import com.android.billingclient.api.b_2;
import com.google.android.gms.internal.play_billing.zzc;

/** Notifies the state listener that the billing service was disconnected. */
public final class ServiceDisconnectedRunnable implements Runnable {

    private final ServiceConnectionHolder connection;

    public ServiceDisconnectedRunnable(ServiceConnectionHolder serviceConnectionHolder) {
        this.connection = serviceConnectionHolder;
    }

    @Override
    public final void run() {
        ServiceConnectionHolder serviceConnectionHolder = this.connection;
        try {
            b_2.y0(serviceConnectionHolder.billingClient).b();
        } catch (Throwable throwable) {
            zzc.zzo("BillingClient", "Exception calling onBillingServiceDisconnected.", throwable);
        }
    }
}
