/**
 * Instrument part that refills its buffer on each position change. The timing offset is baseValue
 * plus a random value from -jitterRange/2 to about +jitterRange/2, and the pattern is chosen
 * through seedShift. computeLength reports 202.
 */
public final class JitteredPart extends InstrumentBase {

   protected JitteredPart(TypedVector owner, int sourceType) {
      super(owner, sourceType);
   }

   protected final void applyJitter() {
      super.fillBuffer(TimingConfig.baseValue + RandomUtil.nextBoundedInt(TimingConfig.jitterRange) - TimingConfig.jitterRange / 2, Tables.patterns[Tables.levels[TimingConfig.seedShift]]);
   }

   protected final void onPositionChanged() {
      applyJitter();
      // Levels go back to equal after every position change.
      levels = new int[]{1, 1, 1};
   }

   protected final void prepare() {}

   protected int computeLength() {
      return 202;
   }

   protected JitteredPart(byte[] data) {
      this.deserialize(data);
   }

   protected final int mapNote(int note, int slot) {
      return 0;
   }
}
