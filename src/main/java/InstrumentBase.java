/**
 * Holds a source vector and type id for an instrument part, fills a per-tick offset buffer, and
 * picks pitch-bend curves for notes. Subclasses supply prepare, mapNote, computeLength and
 * onPositionChanged. setPosition sets the buffer length, and setRange gives the offset and table
 * used when matching notes. fillBuffer must run after setPosition so that size is non-zero, and
 * sample then reads the filled buffer. buildBend chains findIndex, pickIndex and buildLevels and
 * returns a [times, levels] pair or null. writeState and readState serialize source and then type
 * through the inherited codec.
 */
public abstract class InstrumentBase extends ObjectCodec {

    protected TypedVector source;
    protected int type;
    protected int position;
    protected int rangeEnd;
    protected int rangeStart;
    /**
     * Ticks per block group: fillBuffer uses position / divisor * 4 blocks, so with the default 24
     * a position of 96 gives 16 blocks.
     */
    protected int divisor;
    /**
     * Stride of written buffer slots: outside abortFlag mode fillBuffer writes only indices that
     * are multiples of step. The default of 1 writes every slot, and the others stay 0.
     */
    protected int step;
    protected int[] buffer;
    /**
     * Buffer length, kept equal to position by setPosition. fillBuffer and sample index modulo it,
     * so it must be non-zero before either runs.
     */
    protected int size;
    /**
     * Subtracted from a note before buildBend takes its pitch class. The fillBuffer parameter of
     * the same name shadows it.
     */
    protected int offset;
    /**
     * Values returned by findIndex. It must be set before buildBend runs with a non-zero mode, and
     * its length bounds the pattern scan.
     */
    protected int[] levels;
    /**
     * Selects the SongFormTables pattern that findIndex compares pitch classes against.
     */
    protected int tableId;
    protected int level;
    protected int volume;

    protected InstrumentBase(TypedVector source, int type) {
        // Both constructors set the same divisor and step defaults, so fillBuffer sees them
        // whichever constructor is used.
        this.divisor = 24;
        this.step = 1;
        this.source = source;
        this.type = type;
    }

    protected InstrumentBase() {
        // Leaves source null and type 0 until readState or a subclass sets them.
        this.divisor = 24;
        this.step = 1;
    }

    protected abstract void prepare();

    protected abstract int mapNote(int note, int slot);

    protected abstract int computeLength();

    protected abstract void onPositionChanged();

    protected final TypedVector getSource() {
        return this.source;
    }

    protected final void setPosition(int pos) {
        // Changing position also changes the logical buffer length. The subclass hook runs only
        // after both fields hold the new value, and the old buffer stays until fillBuffer
        // reallocates it.
        this.position = pos;
        this.size = this.position;
        this.onPositionChanged();
    }

    protected final void setRange(int rangeStart, int rangeEnd, int tableId, int offset) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.tableId = tableId;
        this.offset = offset;
    }

    protected int noteVelocity(int note, int slot) {
        // An overridable default that ignores note and slot and returns 90 plus
        // nextBoundedInt(20).
        return 90 + RandomUtil.nextBoundedInt(20);
    }

    protected final void fillBuffer(int offset, int[] values) {
        final int check = ObjectCodec.checkLevel;
        final boolean halt = ObjectCodec.abortFlag;
        // Reallocated on each call at the current size, so any slot not written below stays 0.
        this.buffer = new int[this.size];
        int amplitude;
        if (!halt) {
            // WeightedLayout uses offsetX directly as the amplitude. Other parts draw a random
            // amplitude with the same sign as offsetX.
            if (this instanceof WeightedLayout) {
                amplitude = LevelTables.offsetX;
            } else {
                final int direction = LevelTables.offsetX < 0 ? -1 : 1;
                // Lower bound of the random amplitude, two below the magnitude of offsetX
                final int lower = LevelTables.offsetX * direction <= 2 ? 0 : LevelTables.offsetX * direction - 2;
                if (LevelTables.offsetX == 0) {
                    amplitude = RandomUtil.nextBoundedInt(1) * LevelTables.offsetY;
                } else {
                    // Example: offsetX = -5 gives direction -1, magnitude 5 and lower 3, so the
                    // amplitude is (nextBoundedInt(2) + 3) * -1.
                    amplitude = (RandomUtil.nextBoundedInt(LevelTables.offsetX * direction - lower) + lower) * direction;
                }
            }
        } else {
            // With abortFlag set there is no random draw: WeightedLayout keeps offsetX and every
            // other part gets 0.
            amplitude = LevelTables.offsetX * (this instanceof WeightedLayout ? 1 : 0);
        }
        // Integer division: position must be at least divisor, because blocks = 0 makes size /
        // blocks below throw ArithmeticException.
        final int blocks = this.position / this.divisor * 4;
        final int jitter = LevelTables.widthStep;
        final int halfJitter = jitter / 2;
        int i = 0;
        while (true) {
            int finished;
            if (i < this.size) {
                int value = i % this.step;
                store: {
                    if (!halt) {
                        if (value != 0) {
                            break store;
                        }
                        // Each value covers size / blocks consecutive ticks. With size 96 and 16
                        // blocks, ticks 0 to 5 read values[0] and tick 6 reads values[1], so
                        // values needs at least blocks entries.
                        value = values[i / (this.size / blocks)];
                    }
                    int sampleValue = value * amplitude + offset;
                    int spread = jitter;
                    if (!halt) {
                        if (spread != 0) {
                            // Adds jitter centred on zero: with widthStep 10 the added term is
                            // nextBoundedInt(10) - 5.
                            spread = sampleValue + (RandomUtil.nextBoundedInt(jitter) - halfJitter);
                            sampleValue = spread;
                        }
                    } else {
                        // With abortFlag set, the stored value is widthStep itself rather than the
                        // scaled sample.
                        sampleValue = spread;
                    }
                    // Writes are rotated by patternSize and wrap modulo size. With size 96 and
                    // patternSize 4, tick 94 lands in slot 2.
                    this.buffer[(i + LevelTables.patternSize) % this.size] = sampleValue;
                }
                i++;
                finished = 0;
            } else {
                finished = 1;
            }
            while (true) {
                if (finished != 0) {
                    // Once every tick has been processed, the method returns when checkLevel is 0.
                    if (check == 0) {
                        return;
                    }
                    finished = 0;
                    continue;
                }
                if (!halt) {
                    break;
                }
                finished = 1;
            }
        }
    }

    /**
     * fillBuffer must have run first. tick wraps modulo size, so any non-negative tick reads a valid
     * slot.
     */
    protected final int sample(final int tick) {
        // Adds the shared lookup value for this tick to the part's own buffered offset at the
        // wrapped slot.
        return LevelTables.lookupValue(tick) + this.buffer[tick % this.size];
    }

    /**
     * Returns null when mode is 0, when findIndex yields 0, or when pickIndex matches nothing;
     * otherwise the curve chosen by pickIndex.
     */
    protected final int[][] buildBend(final int note, final int duration, final int base, final int noteCount, final int mode) {
        final boolean halt = ObjectCodec.abortFlag;
        // floorMod keeps the pitch class in 0..11 even below offset: note = 3 with offset 5 gives 10.
        final int pitchClass = ArrayUtils.floorMod(note - this.offset, 12);
        int result = mode;
        if (!halt) {
            if (result == 0) {
                return null;
            }
            // A non-zero mode only opens the scan. The findIndex level replaces it as the gate,
            // and mode itself passes unchanged to buildLevels.
            result = this.findIndex(noteCount, pitchClass);
        }
        if (!halt) {
            if (result == 0) {
                return null;
            }
            // The findIndex level only gates this step. The curve index comes from testing the
            // pitch class against steps spelled from base.
            result = pickIndex(note, base, pitchClass);
        }
        final int index = result;
        int first = index;
        if (!halt) {
            if (first == -1) {
                return null;
            }
            first = index;
        }
        int second;
        if (halt) {
            second = index;
            // With abortFlag set, every test above is skipped and index is passed as both the
            // duration and the curve argument.
            return buildLevels(first, second, mode);
        }
        // A neighbour match (1 to 4) always builds. A chord-tone match (0) builds only when mode is
        // not 2 or duration exceeds 6.
        if (first != 0) {
            // Duration, not index, goes first because buildLevels chooses its time grid from it,
            // while index selects the curve shape.
            return buildLevels(duration, index, mode);
        }
        first = mode;
        second = 2;
        if (first != second) {
            return buildLevels(duration, index, mode);
        }
        first = duration;
        second = 6;
        if (first > second) {
            return buildLevels(duration, index, mode);
        }
        return null;
    }

    /**
     * Returns the levels entry at the first index whose pattern value equals pitchClass, or 0 when none
     * does, so a matched level of 0 reads as no match. levels must be set and the pattern at least
     * levels.length long.
     */
    private final int findIndex(final int noteCount, final int pitchClass) {
        final int check = ObjectCodec.checkLevel;
        final boolean halt = ObjectCodec.abortFlag;
        // Only the first levels.length entries of this pattern are read.
        final int[] steps = SongFormTables.getPattern(noteCount, this.tableId);
        int found = 0;
        int index = 0;
        scan:
        while (true) {
            int state;
            if (index < this.levels.length) {
                final int candidate = steps[index];
                if (halt) {
                    return candidate;
                }
                if (candidate != pitchClass) {
                    state = 1;
                } else {
                    // The first match wins: state 0 leads to the default branch, which returns
                    // before later entries are compared.
                    found = this.levels[index];
                    state = 0;
                }
            } else {
                state = 2;
            }
            while (true) {
                switch (state) {
                    case 0:
                        if (halt) {
                            state = 1;
                            continue;
                        }
                        state = 2;
                        continue;
                    case 1:
                        // A mismatch advances index and restarts the outer scan with the next
                        // pattern entry.
                        index++;
                        if (halt) {
                            state = 2;
                            continue;
                        }
                        continue scan;
                    default:
                        // Reached after the first match or after the pattern is exhausted, so
                        // found holds that level or 0.
                        if (check == 0) {
                            return found;
                        }
                        state = 0;
                        continue;
                }
            }
        }
    }

    // Returns 0 to 4 for the first neighbour test against the chord tones that matches, or -1
    private static final int pickIndex(final int note, final int base, final int pitchClass) {
        final boolean flag = ObjectCodec.abortFlag;
        int result = -1;
        final int scaleDegree = PitchSpeller.scaleDegree(base);
        final int third = PitchSpeller.spellNote(scaleDegree, 2, true);
        final int fifth = PitchSpeller.spellNote(scaleDegree, 4, true);
        // Tests run in a fixed order and the first hit decides, so a pitch class that passes
        // several tests gets the lowest code. For example, when containsStep finds pitchClass + 1
        // among the three spelled steps, the result is 0 before any neighbour test runs.
        int hit = PitchSpeller.containsStep(pitchClass + 1, new int[]{scaleDegree, third, fifth}) ? 1 : 0;
        if (!flag) {
            if (hit != 0) {
                result = 0;
                return result;
            }
            hit = PitchSpeller.containsStep(pitchClass + 2, new int[]{third, fifth}) ? 1 : 0;
        }
        if (!flag) {
            if (hit != 0) {
                result = 1;
                return result;
            }
            hit = PitchSpeller.containsStep(pitchClass - 2, new int[]{third, fifth}) ? 1 : 0;
        }
        if (!flag) {
            if (hit != 0) {
                result = 2;
                return result;
            }
            hit = PitchSpeller.containsStep(pitchClass + 2, new int[]{scaleDegree}) ? 1 : 0;
        }
        if (!flag) {
            if (hit != 0) {
                result = 3;
                return result;
            }
            hit = PitchSpeller.containsStep(pitchClass - 2, new int[]{scaleDegree}) ? 1 : 0;
        }
        if (flag) {
            // With abortFlag set only the first test has run, and its 0 or 1 is returned as the
            // code.
            return hit;
        }
        if (hit != 0) {
            result = 4;
        }
        return result;
    }

    // Returns the time offsets and the matching levels
    private static final int[][] buildLevels(final int duration, final int curve, final int mode) {
        final boolean flag = ObjectCodec.abortFlag;
        final int[][] bend = new int[2][];
        // duration below 6 gives fixed steps of 50 up to 200. duration from 6 to 24 gives quarters of duration * 10,
        // e.g. duration = 12 gives 0, 30, 60, 90, 120.
        final int scaled = duration * 10;
        int value = duration;
        int limit = 6;
        int[] times;
        pickTimes: {
            if (!flag) {
                if (value < limit) {
                    times = new int[]{0, 50, 100, 150, 200};
                    break pickTimes;
                }
                value = duration;
                limit = 5;
                if (value > limit) {
                    value = duration;
                    limit = 25;
                    if (value < limit) {
                        // The int cast truncates each product: duration 7 gives 0, 17, 35, 52, 70.
                        times = new int[]{0, (int) (scaled * 0.25), (int) (scaled * 0.5), (int) (scaled * 0.75), scaled};
                        break pickTimes;
                    }
                }
                value = scaled;
                limit = 300;
            }
            longTimes: {
                // Only duration of 31 or more (duration * 10 above 300) with curve 1 or 3 gets the seven offsets
                // up to 450. duration from 25 to 30, and every other curve, falls through to five offsets
                // up to 250.
                if (value > limit) {
                    int count = curve;
                    if (!flag) {
                        if (count != 1 && curve != 3) {
                            break longTimes;
                        }
                        count = 7;
                    }
                    // Sized by count, which is 7 whenever the seven offsets are chosen outside
                    // abortFlag mode.
                    final int[] extended = new int[count];
                    extended[0] = 0;
                    extended[1] = 75;
                    extended[2] = 150;
                    extended[3] = 200;
                    extended[4] = 250;
                    extended[5] = 300;
                    extended[6] = 450;
                    times = extended;
                    if (!flag) {
                        break pickTimes;
                    }
                }
            }
            // Five default offsets for durations of 25 or more with a curve other than 1 or 3.
            final int[] basic = new int[5];
            basic[0] = 0;
            basic[1] = 75;
            basic[2] = 150;
            basic[3] = 200;
            basic[4] = 250;
            times = basic;
        }
        final int length = times.length;
        final int[] bendLevels;
        if (!flag) {
            // The levels array always matches the offsets in length, so bend[0][k] pairs with
            // bend[1][k].
            if (length == 5) {
                bendLevels = new int[5];
            } else {
                bendLevels = new int[7];
            }
        } else {
            bendLevels = new int[length];
        }
        fill: {
            int wanted = 1;
            if (!flag) {
                // Curve 0 rises for mode = 1 and falls for mode = 2; any other mode leaves all levels at
                // 0.
                if (curve == 0) {
                    if (mode == 1) {
                        bendLevels[0] = 8300;
                        bendLevels[1] = 8700;
                        bendLevels[2] = 9100;
                        bendLevels[3] = 9500;
                        bendLevels[4] = 10000;
                        break fill;
                    }
                    if (mode != 2) {
                        break fill;
                    }
                    bendLevels[0] = 15500;
                    bendLevels[1] = 13500;
                    bendLevels[2] = 12000;
                    bendLevels[3] = 10500;
                    bendLevels[4] = 9500;
                    break fill;
                }
                if (curve == 1) {
                    // Curve 1 or 3 gets seven levels only when the long offset grid was chosen,
                    // which is the only way a seven-entry array arises.
                    if (bendLevels.length == 7) {
                        bendLevels[0] = 8500;
                        bendLevels[1] = 9300;
                        bendLevels[2] = 10000;
                        bendLevels[3] = 11000;
                        bendLevels[4] = 13000;
                        bendLevels[5] = 14500;
                        bendLevels[6] = 15000;
                        break fill;
                    }
                    bendLevels[0] = 8500;
                    bendLevels[1] = 10000;
                    bendLevels[2] = 11500;
                    bendLevels[3] = 13000;
                    bendLevels[4] = 14500;
                    break fill;
                }
                if (curve == 2) {
                    bendLevels[0] = 13000;
                    bendLevels[1] = 11000;
                    bendLevels[2] = 10000;
                    bendLevels[3] = 9000;
                    bendLevels[4] = 8191;
                    break fill;
                }
                if (curve == 3) {
                    if (bendLevels.length == 7) {
                        bendLevels[0] = 8500;
                        bendLevels[1] = 9300;
                        bendLevels[2] = 10000;
                        bendLevels[3] = 11000;
                        bendLevels[4] = 13000;
                        bendLevels[5] = 15000;
                        bendLevels[6] = 15500;
                        break fill;
                    }
                    bendLevels[0] = 8500;
                    bendLevels[1] = 9300;
                    bendLevels[2] = 10000;
                    bendLevels[3] = 11000;
                    bendLevels[4] = 14000;
                    break fill;
                }
                // Curve 4 is the last shape handled, and any curve outside 0 to 4 leaves every
                // level at 0. Under abortFlag, wanted stays 1, so curve 1 gets this falling shape
                // instead.
                wanted = 4;
            }
            if (curve == wanted) {
                bendLevels[0] = 14500;
                bendLevels[1] = 12000;
                bendLevels[2] = 10000;
                bendLevels[3] = 9000;
                bendLevels[4] = 8191;
            }
        }
        // Example: duration 12, curve 0 and mode 1 give times 0, 30, 60, 90, 120 paired with
        // levels 8300, 8700, 9100, 9500, 10000.
        bend[0] = times;
        bend[1] = bendLevels;
        return bend;
    }

    protected final int getType() {
        return this.type;
    }

    protected final int getLevel() {
        return this.level;
    }

    protected final int getVolume() {
        return this.volume;
    }

    protected final Object copyInstance() {
        // Builds a new object of the first listed class that this instance belongs to, passing
        // only source and type. Position, buffer, levels and range settings are not carried over,
        // and any other subclass becomes a plain Layout.
        final boolean flag = ObjectCodec.abortFlag;
        boolean matches = this instanceof AuxPercussionLayout;
        if (!flag) {
            if (matches) {
                return new AuxPercussionLayout(this.source, this.type);
            }
            matches = this instanceof BassDrumLayout;
        }
        if (!flag) {
            if (matches) {
                return new BassDrumLayout(this.source, this.type);
            }
            matches = this instanceof CymbalLayout;
        }
        if (!flag) {
            if (matches) {
                return new CymbalLayout(this.source, this.type);
            }
            matches = this instanceof EthnicPercussionLayout;
        }
        if (!flag) {
            if (matches) {
                return new EthnicPercussionLayout(this.source, this.type);
            }
            matches = this instanceof HiHatLayout;
        }
        if (!flag) {
            if (matches) {
                return new HiHatLayout(this.source, this.type);
            }
            matches = this instanceof RideCymbalLayout;
        }
        if (!flag) {
            if (matches) {
                return new RideCymbalLayout(this.source, this.type);
            }
            matches = this instanceof SnareDrumLayout;
        }
        if (!flag) {
            if (matches) {
                return new SnareDrumLayout(this.source, this.type);
            }
            matches = this instanceof RhythmLayer;
        }
        if (!flag) {
            if (matches) {
                return new RhythmLayer(this.source, this.type);
            }
            matches = this instanceof JitteredPart;
        }
        if (!flag) {
            if (matches) {
                return new JitteredPart(this.source, this.type);
            }
            matches = this instanceof SwingPart;
        }
        if (matches) {
            return new SwingPart(this.source, this.type);
        }
        return new Layout(this.source, this.type);
    }

    protected final InstrumentBase release() {
        // Drops the references to source, buffer and levels and always returns null, so sample and
        // buildBend must not run afterwards.
        this.source = null;
        this.buffer = null;
        this.levels = null;
        return null;
    }

    protected final void writeState() {
        // The order here must match readState: the table first, then the int.
        this.writeTable(this.source);
        this.writeInt(this.type);
    }

    protected final void readState() {
        this.source = this.readTable();
        this.type = this.readInt();
    }
}
