/**
 * Instrument part that on each position change refills its buffer with a random offset from
 * -syncRange/2 to about +syncRange/2, using a pattern from one of six randomly drawn levels. It
 * then randomizes level and volume and resets the levels to ones. computeLength reports 203.
 */
public final class SwingPart extends InstrumentBase {

   protected SwingPart(TypedVector source, int type) {
      super(source, type);
   }

   protected final void applyJitter() {
      super.fillBuffer(RandomUtil.nextBoundedInt(TimingConfig.syncRange) - TimingConfig.syncRange / 2, Tables.patterns[Tables.levels[RandomUtil.nextBoundedInt(5)]]);
   }

   protected final void onPositionChanged() {
      this.applyJitter();
      // level ranges from 0 down to -delayRange, and volume from 0 to 5.
      this.level = RandomUtil.nextBoundedInt(TimingConfig.delayRange) * -1;
      this.volume = RandomUtil.nextBoundedInt(5);
      this.levels = new int[]{1, 1, 1};
   }

   protected final void prepare() {}

   protected final int computeLength() {
      return 203;
   }

   protected SwingPart(byte[] data) {
      this.deserialize(data);
   }

   protected final int mapNote(int value, int weight) {
      return 0;
   }
}
