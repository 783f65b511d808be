/*
 * Checks that GrowableBuffer allocates lazily, at 8192 bytes or at the request if that is larger.
 * On overflow it grows to the larger of twice its length and position plus request, keeping both
 * its contents and its position.
 */
package buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class GrowableBufferTest {
    @Test
    public void ensureCapacityMakesTheArrayOnceThenDoublesOnOverflow() {
        GrowableBuffer buffer = new GrowableBuffer() {
        };
        buffer.ensureCapacity(10);
        assertEquals(8192, buffer.data.length);
        byte[] first = buffer.data;
        first[5] = 7;
        buffer.position = 8190;
        // 8190 + 2 = 8192 fits exactly, so the array is kept, while one more byte forces growth to
        // 16384.
        buffer.ensureCapacity(2);
        assertSame(first, buffer.data);
        buffer.ensureCapacity(3);
        assertEquals(16384, buffer.data.length);
        assertEquals(7, buffer.data[5]);
        assertEquals(8190, buffer.position);
        // 8190 + 40000 = 48190 is more than 2 * 16384, so the exact need sets the new length.
        buffer.ensureCapacity(40000);
        assertEquals(48190, buffer.data.length);
        assertEquals(7, buffer.data[5]);

        GrowableBuffer large = new GrowableBuffer() {
        };
        large.ensureCapacity(10000);
        assertEquals(10000, large.data.length);
    }
}
