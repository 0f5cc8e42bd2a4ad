/*
 * Reads bytes through ChunkReader, then XORs them in place with ByteUtils before returning them.
 */
package unnamed;

public final class XorBlockReader extends ChunkReader {
   public XorBlockReader(ByteReader source) {
      super(source);
   }

   public final byte[] readBytes(long count) throws RouteException {
      byte[] data = super.readBytes(count);
      ByteUtils.xorBytes(data);
      return data;
   }
}
