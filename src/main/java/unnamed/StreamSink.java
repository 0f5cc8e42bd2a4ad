/*
 * Writes whole buffers to an OutputStream, rethrowing any IOException wrapped in a
 * WrappedIOException.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class StreamSink extends ByteWriter
{
	private OutputStream out;

	public StreamSink(OutputStream out)
	{
		this.out = out;
	}

	public final void writeBuffer( byte[] bytes ) throws RouteException
	{
		try
		{
			out.write( bytes );
		}
		catch ( IOException ex )
		{
			throw new WrappedIOException( ex );
		}
	}
}
