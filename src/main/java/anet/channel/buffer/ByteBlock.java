/*
 * Holds a byte array plus a fill length. allocate or wrap creates a block, readFrom fills it from
 * a stream, writeTo writes only the filled bytes, and release hands the block to a shared pool.
 * Blocks order by capacity.
 */
package anet.channel.buffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteBlock implements Comparable<ByteBlock> {

    final byte[] data;
    int capacity;
    int length;

    private ByteBlock(byte[] bytes, int size){
        data = bytes == null? new byte[size] : bytes;
        capacity = data.length;
        length = size;
    }

    public static ByteBlock allocate(int size){
        return new ByteBlock(null, size);
    }

    /**
     * Gives null for a null array or a size that is not positive. Capacity is the full array
     * length, so size may be smaller than the array.
     */
    public static ByteBlock wrap(byte[] bytes, int size){
        if(bytes != null && size > 0){
            return new ByteBlock(bytes, size);
        }
        return null;
    }

    public static ByteBlock wrap(byte[] bytes) {
        if(bytes == null){
            return null;
        }
        return wrap(bytes, bytes.length);
    }

    public byte[] getData(){
        return data;
    }

    public int getCapacity(){
        return capacity;
    }

    public int getLength(){
        return length;
    }

    public void release() {
        // A block with zero capacity is not handed to the pool.
        if(capacity == 0){
            return;
        }
        ByteBlockPool.Holder.INSTANCE.recycle(this);
    }

    public int readFrom(InputStream is) throws IOException {
        int count = is.read(data, 0, capacity);
        // At end of stream (-1) length becomes 0, but the raw count is still returned so the
        // caller can see the end.
        length = count == -1? 0 : count;
        return count;
    }

    public void writeTo(OutputStream os) throws IOException {
        os.write(data, 0, length);
    }

    public int compareSize(ByteBlock another) {
        int anotherCapacity = another.capacity;
        // Equal capacities are ordered by hashCode difference. Otherwise the capacity gap decides:
        // for example, 512 against 1024 gives -512.
        if(capacity == anotherCapacity){
            if(data == null)
                return -1;
            else if(another.data == null)
                return 1;
            else
                return hashCode() - another.hashCode();
        } else {
            return capacity - anotherCapacity;
        }
    }

    @Override
    public int compareTo(ByteBlock another) {
        return compareSize(another);
    }
}
