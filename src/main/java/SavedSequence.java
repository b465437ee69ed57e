public final class SavedSequence extends ObjectCodec {

   private byte[] data;
   private long timestamp;
   private int length;


   /**
    * With keepRaw the bytes are kept unparsed. Otherwise readFrom parses them.
    */
   protected SavedSequence(byte[] data, boolean keepRaw) {
      boolean abortFlag = ObjectCodec.abortFlag;
      if(!abortFlag) {
         if(!keepRaw) {
            this.readFrom(data);
            return;
         }

         this.data = data;
      }

      if(!abortFlag) {
         return;
      }

      this.readFrom(data);
   }

   /**
    * Field order is timestamp, then length, then data, matching writeState.
    */
   protected SavedSequence(StreamSerializer in) {
      this.timestamp = in.readLong();
      this.length = in.readInt();
      if(!ObjectCodec.abortFlag) {
         if(in.readBytes() == null) {
            Registry.prepare(in);
         }

         this.data = in.beginRead();
      }
   }

   protected final byte[] getData() {
      return this.data;
   }

   /**
    * Always returns null after dropping the held bytes.
    */
   protected final SavedSequence clearData() {
      this.data = null;
      return null;
   }

   protected final long getTimestamp() {
      return this.timestamp;
   }

   protected final int getLength() {
      return this.length;
   }

   /**
    * Order must match readState and the stream constructor: timestamp, length, data.
    */
   protected final void writeState() {
      this.writeLong(this.timestamp);
      this.writeInt(this.length);
      this.writeData(this.data);
   }

   protected final void readState() {
      this.timestamp = this.readLong();
      this.length = this.readInt();
      this.data = this.readBytes();
   }
}
