/**
 * Turns a cyclic weight table plus a base weight read from the source into note velocities. On
 * each position change it fills a style buffer before subclasses lay out and place their content.
 * Subclasses supply weights and the two abstract steps, and the static accumulated and sampleCount
 * hold a total that storeAverage stores as an average and then clears.
 */
public abstract class WeightedLayout extends InstrumentBase
{
    protected int[] weights;
    protected int baseWeight;
    protected static int accumulated;
    protected static int sampleCount;
    
    protected WeightedLayout(final TypedVector source, final int type) {
        super(source, type);
        // In loader mode 1 the value at index 4 is added to the one at index 3.
        this.baseWeight = ArrayUtils.getIntAt(super.source, 3);
        final boolean abortFlag = ObjectCodec.abortFlag;
        if (!abortFlag) {
            if (InstrumentLoader.getMode() == 1) {
                this.baseWeight += ArrayUtils.getIntAt(super.source, 4);
            }
            super.step = 6;
        }
    }
    
    protected WeightedLayout() {
    }
    
    @Override
    protected int noteVelocity(final int level, final int index) {
        final boolean abortFlag = ObjectCodec.abortFlag;
        // Weights repeat by index; with weights {10, 20, 30} and base 100, index 4 gives 120 and
        // index 5 gives 130, which becomes 127.
        int value = this.weights[index % this.weights.length] + this.baseWeight;
        if (!abortFlag) {
            // clamp to the 0..127 range
            if (value < 0) {
                return 0;
            }
            value = ((value > 127) ? 127 : value);
        }
        return value;
    }
    
    protected final void applyStyle() {
        final boolean abortFlag = ObjectCodec.abortFlag;
        int offset = super.type;
        if (!abortFlag) {
            // Types 46 and 51 get no offset. Other types get heightStep plus a roll below rowStep
            // minus half of rowStep; for example, 10, roll 3 and rowStep 4 give 11.
            if (super.type == 46 || super.type == 51) {
                offset = 0;
            }
            else {
                offset = LevelTables.heightStep + RandomUtil.nextBoundedInt(LevelTables.rowStep) - LevelTables.rowStep / 2;
            }
        }
        super.fillBuffer(offset, Tables.patterns[Tables.patternValues[LevelTables.patternIndex]]);
    }
    
    @Override
    protected final void onPositionChanged() {
        // The style buffer is filled before the subclass steps run.
        this.applyStyle();
        this.layoutContent();
        this.placeContent();
    }
    
    protected static final void storeAverage() {
        // Integer division truncates; for example, 25 / 4 stores 6. With no samples the last
        // average stays.
        if (sampleCount != 0) {
            DrumRenderer.pendingCount = accumulated / sampleCount;
        }
        accumulated = 0;
        sampleCount = 0;
    }
    
    protected abstract void layoutContent();
    
    protected abstract void placeContent();
    
    @Override
    protected void prepare() {
    }
    
    @Override
    protected int mapNote(final int left, final int right) {
        return 0;
    }
}
