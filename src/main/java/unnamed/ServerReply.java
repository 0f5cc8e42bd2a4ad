/*
 * Parses one server reply from a length-bounded stream into one of three outcomes: a stream error,
 * an internal decode error, or a decoded reply element. read first takes a flags byte and an id
 * byte. An id of 0xFF means the rest is raw error bytes. Otherwise the body is decoded through a
 * timeout wrapper that reports progress after each chunk, with an extra SearchTaskWrapper layer
 * when flag bit 0 is set. The stream field is set only while read runs, which lets getProgress
 * tell an ongoing read from a finished one.
 */
package unnamed;

import java.util.Enumeration;

public final class ServerReply {
   public byte id;
   public byte[] nameBytes;
   public Request request;
   private TaskQueue context;
   private byte flags;
   private Element reply;
   private Exception internalError;
   private byte[] streamError;
   private BoundedByteReader stream;

   public ServerReply(TaskQueue context, byte[] nameBytes) {
      this.context = context;
      this.nameBytes = nameBytes;
   }

   public final void read(BoundedByteReader stream) throws RouteException {
      // A non-null stream means a read is already under way on this reply, so a second concurrent
      // call is refused.
      if (this.stream != null) {
         throw new IllegalStateException("realize called in parallel");
      } else {
         try {
            this.stream = stream;
            this.flags = stream.readByte();
            this.id = stream.readByte();
            // an id byte of 0xFF marks a stream error
            if (this.id == -1) {
               this.streamError = stream.readAll();
            } else {
               ByteReader in = this.wrapInput(stream);

               try {
                  this.reply = DataDecoder.decode(this.context.getHeader(), in);
               } catch (AppException ex) {
                  this.internalError = ex;
               }

            }
         } finally {
            // Cleared in finally so getProgress reports 1.0 once read ends, even when decoding
            // threw.
            this.stream = null;
         }
      }
   }

   private boolean isCompressed() {
      return (this.flags & 1) != 0;
   }

   private ByteReader wrapInput(ByteReader in) throws RouteException {
      TimeoutReader timed = new TimeoutReader(in, this.context.getTimeout());
      // The anonymous wrapper calls reportProgress after every chunk, which hands this reply to
      // the context while reading continues.
      ByteReaderBase input = new ByteReaderBase(timed) {
         public final int readChunk(byte[] buf, int off, int len) throws RouteException {
            int n = super.readChunk(buf, off, len);
            ServerReply.this.reportProgress();
            return n;
         }
      };
      if (this.isCompressed()) {
         // When flag bit 0 is set, a leading unsigned value is consumed and discarded before the
         // body is wrapped.
         PackUtil.readUnsigned(input);
         input = new SearchTaskWrapper(input);
      }

      return input;
   }

   private void reportProgress() {
      this.context.handle(this);
   }

   public final boolean hasError() {
      return this.hasInternalError() || this.isStreamError() || this.isServerError();
   }

   public final boolean hasInternalError() {
      return this.internalError != null;
   }

   public final boolean isStreamError() {
      return this.id == -1;
   }

   /**
    * Needs a decoded reply, so the other two error kinds must be ruled out first, as hasError does
    * by checking them earlier.
    */
   public final boolean isServerError() {
      return !this.reply.getName().equals("reply");
   }

   /**
    * Returns the first child of the reply element, the payload inside the reply envelope.
    */
   public final Element getReplyDocument() {
      if (this.hasError()) {
         throw new IllegalStateException("no TPS document on error");
      } else {
         Enumeration en = this.reply.children();
         if (en.hasMoreElements()) {
            return (Element)en.nextElement();
         } else {
            throw new IllegalStateException("TPS reply document has no child");
         }
      }
   }

   public final Exception getInternalError() {
      if (!this.hasInternalError()) {
         throw new IllegalStateException("not an internal error");
      } else {
         return this.internalError;
      }
   }

   public final byte[] getStreamError() {
      if (!this.isStreamError()) {
         throw new IllegalStateException("not a stream error");
      } else {
         return this.streamError;
      }
   }

   public final Element getServerReply() {
      if (!this.isServerError()) {
         throw new IllegalStateException("not a server error");
      } else {
         return this.reply;
      }
   }

   public final float getProgress() {
      return this.stream != null ? this.stream.getFractionRead() : 1.0F;
   }
}
