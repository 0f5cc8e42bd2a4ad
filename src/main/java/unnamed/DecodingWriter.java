package unnamed;

public final class DecodingWriter extends StreamWriter
{
	public final void writeBytes( byte[] bytes ) {
		super.writeBytes( ByteUtils.xorCopy( bytes ) );
	}
}
