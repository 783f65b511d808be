package buffer;

/**
 * Byte buffer whose backing array is made lazily at 8192 bytes and doubled when a write of c bytes
 * past position would overflow it.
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
                this.data = new byte[1024 * 8];
                length = 0;
                position = 0;
            }
            else
            {
                // Doubles only once per call, so a request larger than twice the current size
                // still leaves the array too small.
                byte[] nData = new byte[data.length * 2];
                System.arraycopy(this.data, 0, nData, 0, this.data.length);
                this.data = nData;
            }
        }
    }
}
