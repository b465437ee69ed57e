import java.util.Vector;

public final class MelodyBuilder {
    private static Vector pool;
    private static Vector source;
    private static Vector sequences;
    private static int mode;
    private static int scale;
    private static int index;
    private static int lastIndex;
    private static int segment;
    private static int lastSegment;
    private static int position;
    private static int step;
    private static int unit;
    private static int[] units;
    private static int[] steps;
    private static boolean flag;
    private static int[] firstCounts;
    private static int[] secondCounts;
    private static WeightedChoice current;
    
    protected static final void prepare() {
    }

    // Initialize arrays
    protected static final void initArrays() {
        steps = null;
        steps = new int[TrackLoader.pendingItems.size()];
        units = null;
        units = new int[TrackLoader.pendingItems.size()];
        // Setting -1 makes the first updateFlag call after a reset treat any index as new.
        lastIndex = -1;
    }

    // Generate melody pattern
    protected static final int[] generate(Vector source, int segment) {
        // Initialize
        MelodyBuilder.source = null;
        MelodyBuilder.source = source;
        mode = ArrayUtils.getIntAt(MelodyBuilder.source, 2);
        scale = ArrayUtils.getIntAt(MelodyBuilder.source, 10);
        current = (WeightedChoice) source.elementAt(31);
        firstCounts = null;

        // Set segment
        MelodyBuilder.segment = segment;

        // Check mode: if 32..35 or 42..58, skip processing
        if ((mode > 31 && mode < 36) || (mode >= 42 && mode <= 58)) {
            return firstCounts;
        }
        // Process item
        index = ArrayUtils.getIntAt(MelodyBuilder.source, 0);
        computeUnits();
        updateFlag();
        if (flag) {
            // Finish and generate counts
            firstCounts = finishCurrent();
        }
        return firstCounts;
    }

    // Process melody and return sequences
    protected static final Vector process(Vector source, int[] firstCounts, int[] secondCounts) {
        // Copy source and assign counts
        MelodyBuilder.source = null;
        MelodyBuilder.source = source;
        MelodyBuilder.firstCounts = null;
        MelodyBuilder.firstCounts = firstCounts;
        MelodyBuilder.secondCounts = null;
        MelodyBuilder.secondCounts = secondCounts;
        // With no counts, the sequences from the previous call are returned unchanged.
        if (MelodyBuilder.firstCounts == null && MelodyBuilder.secondCounts == null) {
            return sequences;
        }
        sequences = null;
        sequences = ArrayUtils.copyVector(MelodyBuilder.source);
        if (MelodyBuilder.firstCounts != null) {
            applyCounts(MelodyBuilder.firstCounts);
        }
        if (MelodyBuilder.secondCounts != null) {
            applyCounts(MelodyBuilder.secondCounts);
        }
        return sequences;
    }

    // Compute unit and step sizes
    private static final void computeUnits() {
        // A zero entry means the step and unit for this index are not cached yet, so they are
        // computed once and then reused until initArrays runs again.
        if (steps[index] == 0) {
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
            if (scale == 1) {
                if (RandomUtil.nextBoundedInt(3) > 0) {
                    unit = 4;
                } else {
                    unit = RandomUtil.nextBoundedInt(3) > 0 ? 4 : (mode <= 79 ? 8 : (mode < 90 ? 4 : 8));
                }
            } else {
                unit = RandomUtil.nextBoundedInt(3) > 0 ? 4 : (mode <= 79 ? 8 : (mode < 90 ? 4 : 8));
            }
            steps[index] = step;
            units[index] = unit;
        } else {
            step = steps[index];
            unit = units[index];
        }
    }

    // Update flag state based on segment and index
    private static final void updateFlag() {
        if (segment == 2) {
            position = 0;
        } else if (index == lastIndex) {
            // Position only keeps growing while both the index and the segment repeat. A change in
            // either restarts it at one step.
            if (segment == lastSegment) {
                position += step;
            } else {
                position = step;
            }
        } else {
            position = step;
        }
        // Set on every other block of unit positions
        flag = ((position - 1) / unit) % 2 != 0;
        lastIndex = index;
        lastSegment = segment;
    }

    // Finish current melody and generate counts
    private static final int[] finishCurrent() {
        // The type must be read before current is released and cleared.
        int type = VariationTables.attributeSlots[current.nextIndex()];
        RuntimeDebugState.retained.addElement(current);
        current = null;
        return makeCounts(type);
    }

    // Create counts based on type
    protected static final int[] makeCounts(int type) {
        int[] result = new int[2];
        result[0] = type;
        if (type == 30) {
            result[1] = -1;
        } else {
            // Type 19 draws 1 to 10 and other types draw 1 to 5. Type 30 gets -1, which
            // applyCounts treats as a marker rather than an offset.
            int range = (type == 19) ? 10 : 5;
            result[1] = RandomUtil.nextBoundedInt(range) + 1;
        }
        return result;
    }

    // Apply counts to sequences
    private static final void applyCounts(int[] counts) {
        if (counts[0] == 30) {
            int idx = ListBuilder.indexOfName("Melody");
            // Element 30 is replaced with a changed array instead of being edited where it is.
            int[] seq = ArrayUtils.copyInts((int[]) sequences.elementAt(30));
            seq[idx] = -1;
            sequences.setElementAt(seq, 30);
            return;
        }
        // Type 19 wraps the shifted value modulo 12 and other types wrap it modulo 7.
        int[] values = (counts[0] == 19) ? VariationTables.keyOffsets : VariationTables.modeOffsets;
        int divisor = (counts[0] == 19) ? 12 : 7;
        int current = ArrayUtils.getIntAt(sequences, counts[0]);
        ArrayUtils.setIntAt(sequences, counts[0], (current + values[counts[1]]) % divisor);
    }

    // Clear all fields
    protected static final void clearAll() {
        pool = null;
        source = null;
        sequences = null;
        units = null;
        steps = null;
        firstCounts = null;
        secondCounts = null;
        current = null;
    }
}
