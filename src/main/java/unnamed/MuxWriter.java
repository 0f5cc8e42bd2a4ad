/*
 * Writes named frames to a shared ByteWriter. Each frame is a one-byte header, the name bytes, the
 * payload size with leading zero bytes dropped, and then the payload. The header records both
 * lengths so the parts can be split apart again.
 */
package unnamed;

public final class MuxWriter {
   private ByteWriter sink;

   public MuxWriter(TaskQueue queue, ByteWriter sink) {
      this.sink = sink;
   }

   private void writeFrame(byte[] name, byte[] payload) throws RouteException {
      // The header keeps the name length minus one in six bits, so 64 bytes is the largest name it
      // can hold.
      if(name.length > 64) {
         throw new IllegalArgumentException("mux name len must be <= 64");
      } else {
         byte[] sizeBytes = this.intToBytes(payload.length);
         // Locking the sink keeps the four parts of a frame together when several threads write
         // through it.
         synchronized(this.sink) {
            this.sink.writeByte(encodeHeader(name.length, sizeBytes.length));
            this.sink.writeBuffer(name);
            this.sink.writeBuffer(sizeBytes);
            this.sink.writeBuffer(payload);
         }
      }
   }

   public final void write(String name, byte[] payload) throws RouteException {
      // The limit applies to the encoded byte count, not the character count.
      byte[] nameBytes = name.getBytes();
      this.writeFrame(nameBytes, payload);
   }

   // Upper two bits hold the size-field length, lower six bits the name length.
   private static byte encodeHeader(int nameLength, int sizeLength) {
      // Example: a 3-byte name with a 2-byte size field gives (1 << 6) | 2, so the header is 0x42.
      return (byte)(sizeLength - 1 << 6 | nameLength - 1);
   }

   // Packs the value into four bytes and drops the leading zero bytes, keeping at least one byte.
   private byte[] intToBytes(int value) {
      byte[] packed = PackUtil.packBigEndian(value, 4);
      // Example: if packing 300 gives 00 00 01 2C, the two leading zeros are dropped and two bytes
      // remain.
      int leadingZeros = countLeading(packed, 0);
      if(leadingZeros > 0) {
         byte[] trimmed;
         // Zero would trim to nothing, so the one-byte array holds a single zero instead.
         if(leadingZeros == packed.length) {
            trimmed = new byte[1];
         } else {
            trimmed = new byte[packed.length - leadingZeros];
            System.arraycopy(packed, leadingZeros, trimmed, 0, trimmed.length);
         }

         packed = trimmed;
      }

      return packed;
   }

   private static int countLeading(byte[] bytes, int value) {
      int count;
      for(count = 0; count < bytes.length && bytes[count] == value; ++count) {
         ;
      }

      return count;
   }
}
