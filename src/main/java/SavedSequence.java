public final class SavedSequence extends ObjectCodec {

   private byte[] data;
   private long timestamp;
   private int styleLevel;


   /**
    * With keepRaw the bytes are kept unparsed. Otherwise deserialize parses them.
    */
   protected SavedSequence(byte[] data, boolean keepRaw) {
      boolean abortFlag = ObjectCodec.abortFlag;
      if(!abortFlag) {
         if(!keepRaw) {
            this.deserialize(data);
            return;
         }

         this.data = data;
      }

      if(!abortFlag) {
         return;
      }

      this.deserialize(data);
   }

   /**
    * Field order is timestamp, then styleLevel, then data, matching writeState.
    */
   protected SavedSequence(MidiWriter in) {
      this.timestamp = in.getTime();
      this.styleLevel = in.getChannel();
      if(!ObjectCodec.abortFlag) {
         if(in.getChunks() == null) {
            Controller.prepare(in);
         }

         this.data = in.build();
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

   protected final int getStyleLevel() {
      return this.styleLevel;
   }

   /**
    * Order must match readState and the stream constructor: timestamp, styleLevel, data.
    */
   protected final void writeState() {
      this.writeLong(this.timestamp);
      this.writeInt(this.styleLevel);
      this.writeBytes(this.data);
   }

   protected final void readState() {
      this.timestamp = this.readLong();
      this.styleLevel = this.readInt();
      this.data = this.readBytes();
   }
}
