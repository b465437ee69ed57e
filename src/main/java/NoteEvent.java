/**
 * Holds one note's tick span, pitch, degree, direction, count and a set of flags. Events are built
 * from explicit values, from a start tick with a randomly drawn direction and count, or from bytes
 * through deserialize. withPosition and copy derive new events, and writeState and readState move
 * the twelve stored fields through the StreamSerializer stream.
 */
public final class NoteEvent extends StreamSerializer {

   protected int pitch;
   protected boolean reversed;
   protected boolean looping;
   protected int degree;
   protected boolean muted;
   protected boolean paused;
   protected int offset;
   protected int startTick;
   protected int endTick;
   /**
    * The random constructor sets -1 or 1; the others store whatever value they receive.
    */
   protected int direction;
   protected boolean locked;
   protected boolean hidden;
   protected int count;


   protected NoteEvent(int startTick, int endTick, boolean reversed, boolean looping, int pitch, int degree, boolean muted, int direction, boolean locked, boolean hidden, int count, boolean paused) {
      // -1 marks pitch, degree and offset as unset, and every constructor sets these defaults
      // before applying its arguments.
      this.pitch = -1;
      this.reversed = false;
      this.looping = false;
      this.degree = -1;
      this.muted = false;
      this.paused = false;
      // offset is neither serialized nor passed on by copy, so it is -1 in every copy and in every
      // deserialized state.
      this.offset = -1;
      this.startTick = startTick;
      this.endTick = endTick;
      this.reversed = reversed;
      this.looping = looping;
      this.pitch = pitch;
      this.muted = muted;
      this.degree = degree;
      this.direction = direction;
      this.locked = locked;
      this.hidden = hidden;
      this.count = count;
      this.paused = paused;
   }

   /**
    * Only the tick span is set; direction and count stay 0 and locked and hidden stay false, as
    * Java field defaults.
    */
   protected NoteEvent(int startTick, int endTick) {
      this.pitch = -1;
      this.reversed = false;
      this.looping = false;
      this.degree = -1;
      this.muted = false;
      this.paused = false;
      this.offset = -1;
      this.startTick = startTick;
      this.endTick = endTick;
   }

   /**
    * With ObjectCodec.abortFlag set the draws are used raw: direction keeps its draw and count is
    * the roll minus 2.
    */
   protected NoteEvent(int startTick, int pitch, int degree, boolean locked) {
      boolean abort = ObjectCodec.abortFlag;
      this.pitch = -1;
      this.reversed = false;
      this.looping = false;
      this.degree = -1;
      this.muted = false;
      this.paused = false;
      this.offset = -1;
      this.startTick = startTick;
      this.pitch = pitch;
      this.degree = degree;
      // A draw below 1 gives direction -1, and any other draw gives 1.
      int direction = RandomUtil.nextBoundedInt(1);
      // abort is read once at entry, and both draws below test this copy.
      if(!abort) {
         if(direction < 1) {
            direction = -1;
         } else {
            direction = 1;
         }
      }

      this.direction = direction;
      this.locked = locked;
      // Draws below 2 give a count of 0, and higher draws subtract 1, so a draw of 3 gives 2.
      // endTick, reversed, looping, muted, hidden and paused keep their defaults.
      int roll = RandomUtil.nextBoundedInt(3);
      int count;
      if(!abort) {
         if(roll < 2) {
            count = 0;
         } else {
            count = roll - 1;
         }
      } else {
         count = roll - 2;
      }

      this.count = count;
   }

   /**
    * The new span is stored as given, with no check that endTick follows startTick.
    */
   protected final NoteEvent withPosition(int startTick, int endTick) {
      // Changes a copy and leaves this state as it was.
      NoteEvent state = this.copy();
      state.startTick = startTick;
      state.endTick = endTick;
      return state;
   }

   /**
    * Arguments follow the constructor's parameter order, which differs from the field declaration
    * order: startTick and endTick lead and paused comes last.
    */
   protected final NoteEvent copy() {
      return new NoteEvent(this.startTick, this.endTick, this.reversed, this.looping, this.pitch, this.degree, this.muted, this.direction, this.locked, this.hidden, this.count, this.paused);
   }

   protected final void writeState() {
      // The write order must match readState field by field; both handle the same twelve fields.
      this.writeInt(this.startTick);
      this.writeInt(this.endTick);
      this.writeBoolean(this.reversed);
      this.writeBoolean(this.looping);
      this.writeInt(this.pitch);
      this.writeInt(this.degree);
      this.writeBoolean(this.muted);
      this.writeInt(this.direction);
      this.writeBoolean(this.locked);
      this.writeBoolean(this.hidden);
      this.writeInt(this.count);
      this.writeBoolean(this.paused);
   }

   /**
    * Each read must match the writeState step at the same position; swapping two int fields would
    * load values into the wrong fields without any error, since both sides are ints.
    */
   protected final void readState() {
      this.startTick = this.readInt();
      this.endTick = this.readInt();
      this.reversed = this.readBoolean();
      this.looping = this.readBoolean();
      this.pitch = this.readInt();
      this.degree = this.readInt();
      this.muted = this.readBoolean();
      this.direction = this.readInt();
      this.locked = this.readBoolean();
      this.hidden = this.readBoolean();
      this.count = this.readInt();
      this.paused = this.readBoolean();
   }

   protected NoteEvent(byte[] data) {
      this.pitch = -1;
      this.reversed = false;
      this.looping = false;
      this.degree = -1;
      this.muted = false;
      this.paused = false;
      this.offset = -1;
      // Defaults go first so that fields absent from the stream, such as offset, keep them.
      this.deserialize(data);
   }
}
