package unnamed;

public final class DataReader extends ChunkReader {
   public DataReader(ByteReader source) {
      super(source);
   }

   public final byte[] readBytes(long count) throws RouteException {
      byte[] data = super.readBytes(count);
      ByteUtils.xorBytes(data);
      return data;
   }
}
