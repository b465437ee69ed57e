/**
 * Part builder for MelodyPart parts (a ListBlock, type 503), the sixth sibling of
 * CommandTableBuilder, AdlibTableBuilder and StringPartBuilder, with their pass order: slots 0 and 1 take
 * the part's entries 3 and 4, then the stage, range and set presets, then the option rows of slots
 * 32, 46, 24, 41 and 42. table, threshold and current are shared statics, so builds must not overlap.
 */
public final class MelodyPartBuilder extends AbstractBase {

    /**
     * Fills out in place and returns that same object. table and threshold keep this build's
     * values after it returns, while storeRow clears current after each row.
     */
    protected static final NodeList build(NodeList out, TypedVector part, int optionIdx) {
        table = out;
        threshold = optionIdx;
        // Entries 3 and 4 of the part serve twice: as slots 0 and 1 and as the range passed to
        // storeEntryStage.
        int low = ArrayUtils.getIntAt(part, 3);
        int high = ArrayUtils.getIntAt(part, 4);
        ArrayUtils.setIntAt(table, 0, low);
        ArrayUtils.setIntAt(table, 1, high);
        // Below 100 the fixed presets; from 100 up a random preset of each kind.
        if (threshold < 100) {
            configureStage(1, null);
            storeEntryStage(1, null, low, high);
            configureSet(4, null);
        } else {
            configureStage(RandomUtil.nextBoundedInt(13), null);
            storeEntryStage(RandomUtil.nextBoundedInt(6), null, low, high);
            configureSet(RandomUtil.nextBoundedInt(6), null);
        }
        // Each WeightedChoice is sized by its option table's length; slot 24 is given a count of 2
        // and the others 1.
        storeRow(32, SongFormTables.firstOptions.length, 1);
        storeRow(46, SongFormTables.secondOptions.length, 1);
        storeRow(24, SongFormTables.thirdOptions.length, 2);
        storeRow(41, SongFormTables.fourthOptions.length, 1);
        storeRow(42, SongFormTables.fifthOptions.length, 1);
        return table;
    }

    /**
     * Below 100 the row holds option 0; from 100 up the choice is left open.
     */
    private static final void storeRow(int slot, int size, int count) {
        current = new WeightedChoice(size, count);
        // threshold is the optionIdx of the current build, so the same rule as the presets decides
        // here.
        if (threshold < 100) {
            current.markUsed(0);
        }
        table.setElementAt(current, slot);
        current = null;
    }
}
