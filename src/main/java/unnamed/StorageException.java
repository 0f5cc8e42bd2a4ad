/*
 * Turns I/O or record-store failures into a ResourceException whose message is "IOE: " or "RSE: "
 * plus the cause's text.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

public final class StorageException extends ResourceException
{
	public StorageException(IOException cause)
	{
		 super("IOE: " + cause);
	}

	public StorageException( RecordStoreException exc )
	{
		super( "RSE: " + exc );
	}
}
