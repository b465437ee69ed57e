/**
 * Plays a layout instrument whose onPositionChanged reapplies the layout and sets new random
 * values. fillBuffer gets a random offset, shifted down by half of LevelTables.columnStep, and a
 * pattern chosen through Tables.offsets. level is then set non-positive, volume random, and all
 * three levels zeroed. mapNote always gives 0 and computeLength 204.
 */
public final class Layout extends InstrumentBase {

   protected Layout(TypedVector source, int index) {
      super(source, index);
   }

   protected final void applyLayout() {
      super.fillBuffer(RandomUtil.nextBoundedInt(LevelTables.columnStep) - LevelTables.columnStep / 2, Tables.patterns[Tables.offsets[RandomUtil.nextBoundedInt(5)]]);
   }

   protected final void onPositionChanged() {
      this.applyLayout();
      super.level = RandomUtil.nextBoundedInt(LevelTables.tileCount) * -1;
      super.volume = RandomUtil.nextBoundedInt(5);
      super.levels = new int[]{0, 0, 0};
   }

   protected final int mapNote(int note, int slot) {
      return 0;
   }

   protected final void prepare() {
   }

   protected final int computeLength() {
      return 204;
   }

   protected Layout(byte[] data) {
      this.deserialize(data);
   }
}
