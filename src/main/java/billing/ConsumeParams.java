package billing;

import androidx.annotation.NonNull;

/** Params for consuming a purchase. */
public final class ConsumeParams {

    /**
     * Null until the builder copies its token in; build() rejects a missing token, so built params
     * never hold null here.
     */
    private String purchaseToken;

    /**
     * Private so instances come only from Builder.build(), which checks the token.
     */
    private ConsumeParams() {}

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /** Returns a purchase token to consume. */
    @NonNull
    public String getToken() {
        return this.purchaseToken;
    }

    public static final class Builder {
        private String purchaseToken;

        private Builder() {}

        /** Sets a purchase token to consume. */
        @NonNull
        public Builder setToken(@NonNull String token) {
            this.purchaseToken = token;
            return this;
        }

        /** Creates params with given data. */
        @NonNull
        public ConsumeParams build() {
            // setToken does not check its argument, so a null token fails here instead.
            if (this.purchaseToken == null) throw new IllegalArgumentException("Purchase token must be set");
            ConsumeParams params = new ConsumeParams();
            params.purchaseToken = this.purchaseToken;
            return params;
        }
    }
}
