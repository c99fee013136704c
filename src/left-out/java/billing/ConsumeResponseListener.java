package billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.d_2;

/** Receives the result of consuming a purchase. */
public interface ConsumeResponseListener {
    /**
     * Called to notify that an attempt to consume a purchase has finished.
     *
     * @param billingResult The result of the consumption operation.
     * @param purchaseToken purchase token in question.
     */
    void onConsumeResponse(@NonNull d_2 billingResult, @NonNull String purchaseToken);
}
