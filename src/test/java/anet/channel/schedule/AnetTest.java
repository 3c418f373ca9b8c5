/*
 * JUnit checks for ByteBlock and DelayedTask. The first test covers ByteBlock's allocation,
 * wrapping, reading from and writing to streams, release and ordering. The second fills the
 * primary executor with tasks that block on a latch until it rejects a submission. It then checks
 * that a cancelled DelayedTask does nothing and that a rejected one counts a retry, then runs once
 * the latch opens.
 */
package anet.channel.schedule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import anet.channel.buffer.ByteBlock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AnetTest {

    @Test
    public void aByteBlockReadsWritesAndGoesBackToThePool() throws Exception {
        ByteBlock block = ByteBlock.allocate(8);
        assertEquals(8, block.getCapacity());
        assertNull(ByteBlock.wrap(null));
        // Wrapping with length 0 gives null, the same as wrapping null.
        assertNull(ByteBlock.wrap(new byte[4], 0));
        assertEquals(3, ByteBlock.wrap(new byte[]{1, 2, 3}).getLength());

        assertEquals(5, block.readFrom(new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5})));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        block.writeTo(out);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, out.toByteArray());
        // Reading an empty stream returns -1 and resets the length from 5 to 0, so each read
        // replaces what the block held before.
        assertEquals(-1, block.readFrom(new ByteArrayInputStream(new byte[0])));
        assertEquals(0, block.getLength());

        ByteBlock full = ByteBlock.wrap(new byte[]{9, 9});
        full.release();
        assertEquals(0, full.getLength());
        // Blocks compare by capacity, so the 4-byte block sorts before the 8-byte one.
        assertTrue(ByteBlock.allocate(4).compareTo(ByteBlock.allocate(8)) < 0);
    }

    @Test
    public void aRejectedTaskIsScheduledAgainLater() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        boolean rejected = false;
        // Submits up to 1000 tasks that all wait on gate. None can finish, so the executor's
        // threads and queue fill up until one submission is rejected.
        for (int i = 0; i < 1000 && !rejected; i++) {
            try {
                ExecutorProvider.getPrimaryExecutor().submit(() -> {
                    gate.await();
                    return null;
                });
            } catch (java.util.concurrent.RejectedExecutionException full) {
                rejected = true;
            }
        }
        assertTrue(rejected);
        CountDownLatch ran = new CountDownLatch(1);
        DelayedTask task = new DelayedTask(ran::countDown, 0);
        DelayedTask cancelled = new DelayedTask(() -> {
            throw new AssertionError("a cancelled task ran");
        }, 0);
        // The cancelled task's action throws, so its run must not execute the action at all.
        assertTrue(cancelled.cancel(false));
        cancelled.run();
        task.run();
        // With the executor still full, run counted one retry instead of executing the task.
        assertEquals(1, task.retryCount);
        // The task must not run within half a second while the executor is held. Once gate opens,
        // the retry has to get through within five seconds.
        assertFalse(ran.await(500, TimeUnit.MILLISECONDS));
        gate.countDown();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The retried task compares higher than a new task that has no retries.
        assertTrue(task.comparePriority(new DelayedTask(null, 0)) > 0);
    }
}
