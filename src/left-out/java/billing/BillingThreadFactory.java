/*
 * Thread factory that makes threads with the JVM's default factory and renames each one with a
 * running counter, giving PlayBillingLibrary-1, then PlayBillingLibrary-2 and so on.
 */
package billing;

import com.android.billingclient.api.b_2;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class BillingThreadFactory implements ThreadFactory {

    private final ThreadFactory delegate;
    private final AtomicInteger threadCount;

    public BillingThreadFactory(b_2 billingClient) {
        // The client is only null-checked here and is not kept.
        Objects.requireNonNull(billingClient);
        this.delegate = Executors.defaultThreadFactory();
        this.threadCount = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        AtomicInteger atomicInteger = this.threadCount;
        Thread thread = this.delegate.newThread(runnable);
        StringBuilder sb = new StringBuilder();
        sb.append("PlayBillingLibrary-");
        // getAndIncrement is atomic, so threads created concurrently never get the same number;
        // the first call reads 1 and leaves 2.
        sb.append(atomicInteger.getAndIncrement());
        thread.setName(sb.toString());
        return thread;
    }
}
