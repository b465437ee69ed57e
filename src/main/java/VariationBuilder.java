/*
 * VariationBuilder decides, item by item, whether a song item gets a small variation, and applies
 * it to a copy of the item's vector. generate reads the item's mode, scale and type choice, and
 * finds a step and a unit cached per item index. It advances a position counter, and on every
 * other block of unit positions it draws a {slot, amount} pair. process copies the source vector
 * and applies that pair and any overrides. All state is static and shared between calls.
 * initArrays must run before generate, and clearAll drops the arrays.
 */
import java.util.Vector;

public final class VariationBuilder {
    private static Vector pool;
    private static Vector source;
    /**
     * The last copy process built. It outlives the call and is returned again when process gets
     * neither variations nor overrides.
     */
    private static Vector varied;
    private static int mode;
    private static int scale;
    /**
     * index comes from slot 0 of the item. lastIndex and lastSegment keep the previous call's
     * values so that updateBlock can recognise a repeat.
     */
    private static int index;
    private static int lastIndex;
    private static int segment;
    private static int lastSegment;
    private static int position;
    private static int step;
    private static int unit;
    private static int[] units;
    private static int[] steps;
    private static boolean alternateBlock;
    private static int[] variation;
    private static int[] overrides;
    private static WeightedChoice typeChoice;
    
    protected static final void prepare() {
    }

    // Initialize arrays
    protected static final void initArrays() {
        steps = null;
        // Sized by the pending item count, so every item index read from slot 0 must be below it.
        // Reallocating discards all cached steps and units.
        steps = new int[TrackLoader.pendingItems.size()];
        units = null;
        units = new int[TrackLoader.pendingItems.size()];
        // Setting -1 makes the first updateBlock call after a reset treat any index as new.
        lastIndex = -1;
    }

    // Generate a variation for the item
    protected static final int[] generate(Vector source, int segment) {
        // Initialize
        VariationBuilder.source = null;
        VariationBuilder.source = source;
        // Slots 2, 10 and 31 hold the mode, the scale and the WeightedChoice for the variation
        // type. Slot 31 is read even when the mode skips processing.
        mode = ArrayUtils.getIntAt(VariationBuilder.source, 2);
        scale = ArrayUtils.getIntAt(VariationBuilder.source, 10);
        typeChoice = (WeightedChoice) source.elementAt(31);
        variation = null;

        // Set segment
        VariationBuilder.segment = segment;

        // Check mode: if 32..35 or 42..58, skip processing
        if ((mode > 31 && mode < 36) || (mode >= 42 && mode <= 58)) {
            // variation was set to null above, so these modes yield no variation and leave
            // position, lastIndex and lastSegment untouched.
            return variation;
        }
        // Process item
        index = ArrayUtils.getIntAt(VariationBuilder.source, 0);
        // computeUnits must run before updateBlock, because updateBlock reads step and unit.
        computeUnits();
        updateBlock();
        if (alternateBlock) {
            // Finish and generate a variation
            variation = finishCurrent();
        }
        return variation;
    }

    // Apply the variations to a copy of source
    protected static final Vector process(Vector source, int[] variation, int[] overrides) {
        // Copy source and assign variations
        VariationBuilder.source = null;
        VariationBuilder.source = source;
        VariationBuilder.variation = null;
        VariationBuilder.variation = variation;
        VariationBuilder.overrides = null;
        VariationBuilder.overrides = overrides;
        // With no variations, the copy from the previous call is returned unchanged.
        if (VariationBuilder.variation == null && VariationBuilder.overrides == null) {
            return varied;
        }
        varied = null;
        varied = ArrayUtils.copyVector(VariationBuilder.source);
        if (VariationBuilder.variation != null) {
            applyVariation(VariationBuilder.variation);
        }
        if (VariationBuilder.overrides != null) {
            applyVariation(VariationBuilder.overrides);
        }
        return varied;
    }

    // Compute unit and step sizes
    private static final void computeUnits() {
        // A zero entry means the step and unit for this index are not cached yet, so they are
        // computed once and then reused until initArrays runs again.
        if (steps[index] == 0) {
            // Slot 11 is the amount and slot 44 the count. Slot 43 selects a row of
            // SongFormTables.slot43Values, and that row's length is the group size.
            int amount = ArrayUtils.getIntAt(source, 11);
            int count = ArrayUtils.getIntAt(source, 44);
            int groupSize = SongFormTables.slot43Values[ArrayUtils.getIntAt(source, 43)].length;
            int total = scale * amount;
            int capacity = groupSize * count;
            // Step is at least 1. For example, scale 3 and amount 10 give total 30; a group of 4
            // with count 2 gives capacity 8, so step is 30 / 8 = 3 by integer division.
            if (total <= capacity) {
                step = 1;
            } else {
                step = total / capacity;
            }
            // With scale 1 the unit is 4 whenever the first draw is above 0. Otherwise it falls
            // through to the choice every other scale makes: 4 when that draw is above 0, else 8
            // for modes up to 79, 4 for 80 to 89, and 8 from 90.
            if (scale == 1) {
                if (RandomUtil.nextBoundedInt(3) > 0) {
                    unit = 4;
                } else {
                    unit = RandomUtil.nextBoundedInt(3) > 0 ? 4 : (mode <= 79 ? 8 : (mode < 90 ? 4 : 8));
                }
            } else {
                unit = RandomUtil.nextBoundedInt(3) > 0 ? 4 : (mode <= 79 ? 8 : (mode < 90 ? 4 : 8));
            }
            // Cached under the item index, so later calls for the same item reuse step and unit
            // without drawing again.
            steps[index] = step;
            units[index] = unit;
        } else {
            step = steps[index];
            unit = units[index];
        }
    }

    // Update alternateBlock from the segment and index
    private static final void updateBlock() {
        // Segment 2 restarts position at 0. Java integer division then gives (0 - 1) / unit = 0,
        // so alternateBlock is false.
        if (segment == 2) {
            position = 0;
        } else if (index == lastIndex) {
            // Position only keeps growing while both the index and the segment repeat. A change in
            // either restarts it at one step.
            if (segment == lastSegment) {
                // With step 3 and unit 4, repeated calls give positions 3, 6, 9, 12 and 15. The
                // blocks (p - 1) / 4 are 0, 1, 2, 2 and 3, so only the calls at 6 and 15 land in
                // odd blocks and get a variation.
                position += step;
            } else {
                position = step;
            }
        } else {
            position = step;
        }
        // Set on every other block of unit positions
        alternateBlock = ((position - 1) / unit) % 2 != 0;
        // Recorded on segment 2 as well, so the next call compares against this one.
        lastIndex = index;
        lastSegment = segment;
    }

    // Draw the variation type and generate a variation
    private static final int[] finishCurrent() {
        // The type must be read before typeChoice is released and cleared.
        int type = VariationTables.attributeSlots[typeChoice.nextIndex()];
        // From here on the choice is reachable only through the item's slot 31 and
        // RuntimeDebugState.retained.
        RuntimeDebugState.retained.addElement(typeChoice);
        typeChoice = null;
        return makeVariation(type);
    }

    // Create a variation of the given type
    protected static final int[] makeVariation(int type) {
        int[] result = new int[2];
        result[0] = type;
        if (type == 30) {
            result[1] = -1;
        } else {
            // Type 19 draws 1 to 10 and other types draw 1 to 5. Type 30 gets -1, which
            // applyVariation treats as a marker rather than an offset.
            int range = (type == 19) ? 10 : 5;
            result[1] = RandomUtil.nextBoundedInt(range) + 1;
        }
        return result;
    }

    // Apply a variation to the copy
    private static final void applyVariation(int[] variation) {
        if (variation[0] == 30) {
            // idx is the Melody part's position in element 30's int array, and that entry becomes
            // -1.
            int idx = ListBuilder.indexOfName("Melody");
            // Element 30 is replaced with a changed array instead of being edited where it is.
            int[] seq = ArrayUtils.copyInts((int[]) varied.elementAt(30));
            seq[idx] = -1;
            varied.setElementAt(seq, 30);
            return;
        }
        // Type 19 wraps the shifted value modulo 12 and other types wrap it modulo 7.
        int[] values = (variation[0] == 19) ? VariationTables.keyOffsets : VariationTables.modeOffsets;
        int divisor = (variation[0] == 19) ? 12 : 7;
        // For example, a slot 19 value of 9 with amount 3 adds keyOffsets[3] = 2, giving (9 + 2) %
        // 12 = 11. A slot 20 value of 5 with amount 2 adds modeOffsets[2] = 3, giving (5 + 3) % 7
        // = 1.
        int value = ArrayUtils.getIntAt(varied, variation[0]);
        // makeVariation draws amounts from 1 upward, so it never uses the zero offset at index 0.
        ArrayUtils.setIntAt(varied, variation[0], (value + values[variation[1]]) % divisor);
    }

    // Clear all fields
    protected static final void clearAll() {
        // Mode, the counters and lastIndex are left as they are. steps and units become null, so
        // initArrays must run again before generate.
        pool = null;
        source = null;
        varied = null;
        units = null;
        steps = null;
        variation = null;
        overrides = null;
        typeChoice = null;
    }
}
