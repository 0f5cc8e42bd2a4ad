/*
 * Limits reads from a wrapped ByteReader to a fixed byte count and tracks how many bytes remain,
 * so callers can report the fraction consumed.
 */
package unnamed;

public final class BoundedByteReader extends ByteReaderBase {
   private int length;
   private int remaining;

   public BoundedByteReader(ByteReader in, int length) {
      super(in);
      if (length < 0) {
         throw new IllegalArgumentException("negative length");
      } else {
         this.length = length;
         this.remaining = length;
      }
   }

   public final int readChunk(byte[] buf, int off, int len) throws RouteException {
      if (this.remaining == 0) {
         throw new EndOfStream();
      } else {
         // Clamps the request so a read never crosses the limit; for example, with 5 bytes left
         // and len 8, only 5 are requested.
         if (this.remaining < len) {
            len = this.remaining;
         }

         int result = super.readChunk(buf, off, len);
         this.remaining -= result;
         if (this.remaining < 0) {
            throw new IllegalStateException("negative number of bytes left");
         } else {
            return result;
         }
      }
   }

   public final float getFractionRead() {
      return (float)(this.length - this.remaining) / (float)this.length;
   }
}
