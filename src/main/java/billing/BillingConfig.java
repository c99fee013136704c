/*
 * Process-wide billing settings held in public static fields and read and written through static
 * getters and setters, which store whatever value they receive without range checks.
 * QueryPurchasesCallable reads the maximum delay as the argument to its client check.
 */
package billing;

/**
 * Library-level configuration for billing behavior.
 */
public final class BillingConfig {

    public static long getMaxDelayMillis() {
        return reconnectMaxDelayMillis;
    }

    public static boolean isServiceEnabled() {
        return serviceEnabled;
    }

    public static long getDelayMillis() {
        return reconnectDelayMillis;
    }

    /**
     * Defaults are a 3000 ms delay, a 30000 ms maximum and 3 retries, and verboseLogging starts
     * false.
     */
    public static long reconnectDelayMillis = 3000L;
    public static long reconnectMaxDelayMillis = 30000L;
    public static int maxRetries = 3;
    public static boolean verboseLogging;
    /**
     * Only this field is volatile, so a change made through setServiceEnabled is seen by other
     * threads that call isServiceEnabled.
     */
    public static volatile boolean serviceEnabled = true;

    public static int getMaxRetries() {
        return maxRetries;
    }

    public static void setMaxDelayMillis(long maxDelayMillis) {
        BillingConfig.reconnectMaxDelayMillis = maxDelayMillis;
    }

    public static void setMaxRetries(int retries) {
        BillingConfig.maxRetries = retries;
    }

    public static void setDelayMillis(long delayMillis) {
        BillingConfig.reconnectDelayMillis = delayMillis;
    }

    public static void setVerboseLogging(boolean verboseLogging) {
        BillingConfig.verboseLogging = verboseLogging;
    }

    public static void setServiceEnabled(boolean serviceEnabled) {
        BillingConfig.serviceEnabled = serviceEnabled;
    }
}
