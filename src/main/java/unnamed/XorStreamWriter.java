/*
 * Passes each buffer through ByteUtils.xorCopy before handing it to StreamWriter.
 */
package unnamed;

public final class XorStreamWriter extends StreamWriter
{
	public final void writeBytes( byte[] bytes ) {
		super.writeBytes( ByteUtils.xorCopy( bytes ) );
	}
}
