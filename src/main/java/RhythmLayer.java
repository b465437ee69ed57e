/**
 * An instrument layer in which every note gets the same velocity, centerX, which prepare sets to
 * 90 plus a bounded random value of 20. On each position change it fills the buffer with an offset
 * around LevelTables.heightStep, jittered by half of rowStep either way, using the pattern at
 * LevelTables.patternIndex, and resets levels to zeros.
 */
public final class RhythmLayer extends InstrumentBase
{
    protected int centerX;

    protected RhythmLayer (final TypedVector    source, 
                           final int            type){
        super(source, type);
    }

    @Override
    protected final int noteVelocity (final int level, final int index) {
        return this.centerX;
    }

    @Override
    protected final void prepare () {
        this.centerX = 90 + RandomUtil.nextBoundedInt(20);
        
    }

    protected final void drawBar() {
        // The bar offsets go to fillBuffer; the noteVelocity override still returns centerX.
        super.fillBuffer(LevelTables.heightStep + RandomUtil.nextBoundedInt(LevelTables.rowStep) - LevelTables.rowStep / 2, Tables.patterns[Tables.steps[LevelTables.patternIndex]]);
    }

    @Override
    protected final void onPositionChanged () {
        this.drawBar();
        this.levels = new int[] { 0, 0, 0 };
    }

    @Override
    protected final int computeLength () {
        return 200;
    }

    protected RhythmLayer (final byte[] data) {
        deserialize(data);
    }

    @Override
    protected final int mapNote (final int left, final int right) {
        return 0;
    }
}
