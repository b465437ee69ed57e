/**
 * An instrument layer that, on each position change, fills the buffer with a random offset centred
 * on zero within columnStep and a pattern chosen from the first five steps. It then sets a
 * non-positive random level, a random volume below 5 and levels of ones. Its length is 201.
 */
public final class ToneLayer extends InstrumentBase
{

    protected ToneLayer (final TypedVector    source, 
                         final int            type){
        super(source, type);
    }
    
    protected final void drawBar () {
        super.fillBuffer(RandomUtil.nextBoundedInt(LevelTables.columnStep) - (LevelTables.columnStep / 2), Tables.patterns[Tables.steps[RandomUtil.nextBoundedInt(5)]]);
    }

    protected final void onPositionChanged () {
        this.drawBar();
        this.level = -RandomUtil.nextBoundedInt(LevelTables.tileCount);
        this.volume = RandomUtil.nextBoundedInt(5);
        this.levels = new int[] { 1, 1, 1 };
    }

    /**
     * Nothing to set up. noteVelocity is not overridden, so the base version applies.
     */
    protected final void prepare () {}

    protected final int computeLength () {
        return 201;
    }

    protected ToneLayer (final byte[] data) {
        this.deserialize(data);
    }

    protected final int mapNote (final int left, final int right) {
        return 0;
    }
}
