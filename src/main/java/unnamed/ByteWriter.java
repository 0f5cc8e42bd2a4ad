/*
 * Abstract byte sink: both writeFully and writeByte pass their bytes on to the one abstract
 * writeBuffer.
 */
package unnamed;

public abstract class ByteWriter
{

    public abstract void writeBuffer(byte[] data)
        throws RouteException;

    public final void writeFully(byte data[])
        throws RouteException
    {
        writeBuffer(data);
    }

    public final void writeByte(byte value)
        throws RouteException
    {
        writeFully(new byte[] { value });
    }
}
