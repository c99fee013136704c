package billing;

import androidx.annotation.NonNull;

/** This immutable params class is to configure the behaviors for pending purchases. */
public final class PendingPurchasesParams {
    /**
     * Both fields are final and set only in the private constructor, so params cannot change after
     * build().
     */
    private final boolean oneTimeProductsSupported;
    private final boolean subscriptionsSupported;

    private PendingPurchasesParams(boolean oneTimeProductsSupported, boolean subscriptionsSupported) {
        this.oneTimeProductsSupported = oneTimeProductsSupported;
        this.subscriptionsSupported = subscriptionsSupported;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /** Returns whether pending purchases for one-time products are enabled. */
    public boolean isOneTimeProductsSupported() {
        return this.oneTimeProductsSupported;
    }

    public boolean isSubscriptionsSupported() {
        return this.subscriptionsSupported;
    }

    public static final class Builder {
        private boolean oneTimeProductsSupported;
        private boolean subscriptionsSupported;

        private Builder() {}

        /** Enables handling of pending purchases for one-time products. */
        @NonNull
        public Builder enableOneTimeProducts() {
            // Idempotent; calling this more than once has the same effect as calling it once.
            this.oneTimeProductsSupported = true;
            return this;
        }

        /** Creates params with given data. */
        @NonNull
        public PendingPurchasesParams build() {
            // build() throws unless enableOneTimeProducts() was called, so every built instance
            // returns true from isOneTimeProductsSupported().
            if (!this.oneTimeProductsSupported)
                throw new IllegalArgumentException(
                        "Pending purchases for one-time products must be supported.");
            return new PendingPurchasesParams(this.oneTimeProductsSupported, this.subscriptionsSupported);
        }
    }
}
