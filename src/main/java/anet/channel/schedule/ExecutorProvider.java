package anet.channel.schedule;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Two bounded pools: the primary one for fresh tasks, the secondary one for tasks retried often.
 * A full pool rejects the submission, which DelayedTask answers by rescheduling.
 */
public class ExecutorProvider {
    private static final ThreadPoolExecutor primaryExecutor = newPool(4, 16);
    private static final ThreadPoolExecutor secondaryExecutor = newPool(2, 8);

    private static ThreadPoolExecutor newPool(int threads, int queueSize) {
        // Core and maximum size are equal, so the pool never grows past threads; once the bounded
        // queue is full, a new submission is rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(queueSize));
        // Idle core threads end after 60 seconds, so an unused pool holds no threads.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public static ThreadPoolExecutor getPrimaryExecutor() {
        return primaryExecutor;
    }

    public static ThreadPoolExecutor getSecondaryExecutor() {
        return secondaryExecutor;
    }
}
