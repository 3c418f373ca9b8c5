package anet.channel.buffer;

import java.util.TreeSet;

/**
 * Keeps released blocks, ordered by capacity, up to a total of MAX_POOL_SIZE bytes; a block that
 * would pass that total is left to the garbage collector.
 */
public class ByteBlockPool {
    public static final int MAX_POOL_SIZE = 512 * 1024;

    private final TreeSet<ByteBlock> blocks = new TreeSet<>();
    private int totalSize = 0;

    public static class Holder {
        public static final ByteBlockPool INSTANCE = new ByteBlockPool();
    }

    /**
     * A block that would push the total past MAX_POOL_SIZE, or one the set already holds by its
     * ordering, is dropped and totalSize stays unchanged.
     */
    public synchronized void recycle(ByteBlock block) {
        if (totalSize + block.capacity > MAX_POOL_SIZE || !blocks.add(block)) {
            return;
        }
        block.length = 0;
        totalSize += block.capacity;
    }
}
