/*
 * Wraps a Runnable for submission with retries. run sends it to the primary executor while
 * retryCount is at most 6, and to the secondary one after that. When an executor rejects it, the
 * task reschedules itself with a longer delay. Tasks compare by retry count, then by creation
 * time.
 */
package anet.channel.schedule;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class DelayedTask implements Comparable<DelayedTask>, Runnable, Future {

    Runnable task = null;
    int retryCount = 0;
    long createTime = System.currentTimeMillis();
    volatile boolean cancelled = false;
    volatile Future<?> future = null;

    public DelayedTask(Runnable task, int retryCount) {
        this.task = task;
        // A negative retry count is clamped to 0.
        this.retryCount = retryCount < 0 ? 0 : retryCount;
        this.createTime = System.currentTimeMillis();
    }

    public int comparePriority(DelayedTask other) {
        if (this.retryCount != other.retryCount) {
            return this.retryCount - other.retryCount;
        }

        // With equal retry counts the newer task compares lower, since its later createTime makes
        // this difference negative.
        return (int) (other.createTime - this.createTime);
    }

    @Override
    public synchronized void run() {
        try {
            if (this.cancelled) {
                return;
            }
            // 重试次数不超过6时提交到第一个线程池，否则提交到第二个线程池
            if (retryCount <= 6) {
                future = ExecutorProvider.getPrimaryExecutor().submit(this.task);
            } else {
                future = ExecutorProvider.getSecondaryExecutor().submit(this.task);
            }
        } catch (RejectedExecutionException e) {
            // For example, the first rejection raises retryCount from 0 to 1 and waits (1+1)*500 =
            // 1000 ms. The seventh rejection raises it to 7, so the next attempt goes to the
            // secondary executor.
            this.retryCount++;
            //每失败一次，增长延迟时间
            TaskScheduler.schedule(this, (this.retryCount + 1) * 500, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public int compareTo(DelayedTask another) {
        return comparePriority(another);
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        this.cancelled = true;
        // Before submission there is no future, so cancelling only sets the flag and returns true.
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        throw new RuntimeException("NOT SUPPORT!");
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        throw new RuntimeException("NOT SUPPORT!");
    }
}
