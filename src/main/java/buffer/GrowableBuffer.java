package buffer;

/**
 * Byte buffer whose backing array is made lazily at 8192 bytes (or c, if larger) and doubled, or
 * grown to position plus c if that is larger, when a write of c bytes past position would overflow it.
 */
public abstract class GrowableBuffer
{
    public byte[] data;
    public int length;
    public int position;
    public int mark;
    public boolean finished;

    public final void ensureCapacity(int c)
    {
        if ((data == null || data.length < (position + c)))
        {
            if (data == null)
            {
                this.data = new byte[Math.max(1024 * 8, c)];
                length = 0;
                position = 0;
            }
            else
            {
                byte[] nData = new byte[Math.max(data.length * 2, position + c)];
                System.arraycopy(this.data, 0, nData, 0, this.data.length);
                this.data = nData;
            }
        }
    }
}
