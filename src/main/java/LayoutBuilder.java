import java.util.Vector;

/**
 * Static helpers that fill a table vector with its components, using a
 * source vector for shared configuration.
 */
public final class LayoutBuilder extends ArrayTable
{

    /** Source vector the table is built from */
    private static Vector section;
    /** Value read from slot 2 of the source vector */
    private static int style;
    /** Multiplier used when computing the offset range in setScale */
    private static int unitSize = 24;
    /** Value read from slot 10 of the source vector */
    private static int measures;
    /** Value read from slot 11 of the source vector */
    private static int meter;
    /** Largest gap found among the rows of the slot blocks */
    private static int maxValue;
    /** Last value of the header created by replaceHeader, used by replaceFooter */
    private static int cachedValue;

    /**
     * Fills the table with a MelodyTrack-backed ScoreTrack, a header and footer
     * sized from the looping state, and the PairNode, RecordCopy and StateBox
     * components.
     */
    protected static final void loadMainScreen(final Vector source, final Vector table) {
        // Both fields are static and every helper reads them, so each loader sets them before
        // anything else and each load replaces what the helpers see.
        LayoutBuilder.section = null;
        LayoutBuilder.section = source;
        LayoutBuilder.table = null;
        LayoutBuilder.table = table;
        style = ArrayUtils.getIntAt(section, 2);
        final int bpm = ArrayUtils.getIntAt(table, 0);
        // This local shadows the static unitSize; it is the span from slot 0 to slot 1 (slot 0 of
        // 48 and slot 1 of 72 give 24). setScale uses the static field, not this value.
        final int unitSize = ArrayUtils.getIntAt(table, 1) - bpm;
        final MelodyTrack melodyTrack = new MelodyTrack(section, table);
        final ScoreTrack scoreTrack = new ScoreTrack(section, table, melodyTrack);
        table.setElementAt(scoreTrack, 13);
        // The header lead is 24 for a looping track and 12 otherwise; with abortFlag set it stays
        // at 1 or 0.
        int lastValue = scoreTrack.isLooping() ? 1 : 0;
        if (!ObjectCodec.abortFlag) {
            lastValue = lastValue != 0 ? 24 : 12;
        }
        // The header must come first, because replaceFooter reads cachedValue set by
        // replaceHeader.
        replaceHeader(unitSize, lastValue, false);
        replaceFooter(unitSize, false);
        table.setElementAt(new PairNode(6, table), 6);
        table.setElementAt(new RecordCopy(8, table), 8);
        table.setElementAt(new StateBox(20, table, section), 20);
    }

    /**
     * Loads a simple single-screen layout.
     * Minimal initialization: sets source data and advances sequence.
     */
    protected static final void loadSimple(final Vector source, final Vector table) {
        LayoutBuilder.section = null;
        LayoutBuilder.section = source;
        LayoutBuilder.table = null;
        LayoutBuilder.table = table;
        style = ArrayUtils.getIntAt(section, 2);
        advanceSequence();
    }

    /**
     * Fills the table with ListItem, PairPacket, ChannelPair, ColorSet and
     * CopyableRecord components, sets the offsets and builds tracks and rows.
     */
    protected static final void loadExtended(final Vector source, final Vector table) {
        LayoutBuilder.section = null;
        LayoutBuilder.section = source;
        LayoutBuilder.table = null;
        LayoutBuilder.table = table;
        style = ArrayUtils.getIntAt(section, 2);
        measures = ArrayUtils.getIntAt(section, 10);
        meter = ArrayUtils.getIntAt(section, 11);
        // Slot 33's option becomes its tick size, the step of the offset set below.
        resolveOption(33, SongFormTables.baseDirection);
        table.setElementAt(new ListItem(10, table), 10);
        table.setElementAt(new PairPacket(51, table), 51);
        table.setElementAt(new ChannelPair(16, table), 16);
        table.setElementAt(new ColorSet(26, table), 26);
        table.setElementAt(new CopyableRecord(18, table), 18);
        resolveOption(32, SongFormTables.sequenceDirection);
        // Slot 34 still holds its option and is passed as the loop argument: 0 gives 0, 1 gives
        // a negative offset, and any other value gives a positive offset.
        setScale(ArrayUtils.getIntAt(table, 33), ArrayUtils.getIntAt(table, 34));
        buildTracks(false);
        buildRows(false);
    }

    /**
     * Replaces slot 0 with its successor from SongFormTables and slot 3's option with its value.
     */
    private static final void advanceSequence() {
        final int index = ArrayUtils.getIntAt(table, 0);
        // Slot 0 must be a valid index into nextIndices.
        ArrayUtils.setIntAt(table, 0, SongFormTables.nextIndices[index]);
        resolveOption(3, SongFormTables.sequenceDirection);
    }

    /**
     * Loads the full layout: header (IntervalPartition), footer (PatternData),
     * all slot blocks via setupSlot(), tracks, rows and the remaining components.
     * Increments StreamSerializer counters at end.
     */
    protected static final void loadFull(final Vector source, final Vector table) {
        // Both flags are read once here and decide the counter updates at the end.
        final int level = ObjectCodec.checkLevel;
        final boolean abort = ObjectCodec.abortFlag;
        LayoutBuilder.section = null;
        LayoutBuilder.section = source;
        LayoutBuilder.table = null;
        LayoutBuilder.table = table;
        style = ArrayUtils.getIntAt(section, 2);
        measures = ArrayUtils.getIntAt(section, 10);
        meter = ArrayUtils.getIntAt(section, 11);
        final int bpm = ArrayUtils.getIntAt(table, 0);
        final int unitSize = ArrayUtils.getIntAt(table, 1) - bpm;
        // updateMaxValue only raises maxValue, so it is cleared here; otherwise the maximum from
        // an earlier build would carry into computeHeight.
        maxValue = 0;
        resolveOption(33, SongFormTables.baseDirection);
        table.setElementAt(new ListItem(10, table), 10);
        buildTracks(false);
        // Slot 18 must hold the CopyableRecord before setupSlot(22), which reads it in isInRange.
        table.setElementAt(new CopyableRecord(18, table), 18);
        resolveOption(24, SongFormTables.beatDirection);
        setupSlot(60, false);
        setupSlot(63, false);
        setupSlot(66, false);
        // Slot 22 gets a TableSource, whose rows are never added to maxValue, so the header height
        // depends only on slots 60, 63 and 66.
        setupSlot(22, false);
        replaceHeader(unitSize, computeHeight(), false);
        replaceFooter(unitSize, false);
        // Slots 6 and 8 must still hold int arrays here; ensureDefaults reads them before
        // replacing them with PairNode and RecordCopy.
        ensureDefaults();
        table.setElementAt(new PairPacket(51, table), 51);
        table.setElementAt(new ChannelPair(16, table), 16);
        table.setElementAt(new ColorSet(26, table), 26);
        table.setElementAt(new VolumeTrack(14, table), 14);
        table.setElementAt(new StateBox(20, table, section), 20);
        resolveOption(28, SongFormTables.firstDirection);
        resolveOption(29, SongFormTables.secondDirection);
        resolveOption(30, SongFormTables.thirdDirection);
        resolveOption(31, SongFormTables.fourthDirection);
        resolveOption(32, SongFormTables.sequenceDirection);
        setScale(ArrayUtils.getIntAt(table, 33), ArrayUtils.getIntAt(table, 34));
        buildSpecial();
        table.setElementAt(new BlockPacket(44, table), 44);
        buildRows(false);
        // Slot 13 holds a Boolean after this method but a ScoreTrack after loadMainScreen.
        table.setElementAt(new Boolean(true), 13);
        if (abort) {
            ++StreamSerializer.bytesRead;
        }
        if (level != 0) {
            ++StreamSerializer.bytesWritten;
        }
    }

    /**
     * Rebuilds tracks and rows from the existing table contents and sets the
     * offset from the sign of slot 34. For a FilteredVector table the slot
     * blocks, header and footer are recreated as well.
     */
    protected static final void loadAlternate(final Vector source, final Vector table) {
        final boolean abort = ObjectCodec.abortFlag;
        LayoutBuilder.section = null;
        LayoutBuilder.section = source;
        LayoutBuilder.table = null;
        LayoutBuilder.table = table;
        style = ArrayUtils.getIntAt(section, 2);
        measures = ArrayUtils.getIntAt(section, 10);
        meter = ArrayUtils.getIntAt(section, 11);
        buildTracks(true);
        buildRows(true);
        // Without abortFlag, only the sign of the old offset is kept: -48 gives loop 1 and so a
        // new negative offset, 48 gives 2 and a positive one, and 0 gives 0.
        final int loopValue = ArrayUtils.getIntAt(table, 34);
        int loopSetScale;
        if (abort) {
            loopSetScale = loopValue;
        }
        else if (loopValue < 0) {
            loopSetScale = 1;
        }
        else {
            loopSetScale = loopValue;
            if (!abort) {
                loopSetScale = ((loopValue > 0) ? 2 : 0);
            }
        }
        setScale(ArrayUtils.getIntAt(table, 33), loopSetScale);
        // A table that is not a FilteredVector keeps its slot blocks, header and footer; only
        // tracks, rows and the offset are rebuilt.
        int bpm = table instanceof FilteredVector ? 1 : 0;
        if (!abort) {
            if (bpm == 0) {
                return;
            }
            bpm = ArrayUtils.getIntAt(table, 0);
        }
        final int unitSize = ArrayUtils.getIntAt(table, 1) - bpm;
        maxValue = 0;
        // With recreate set, each repeat count comes from the block already in the slot, and an
        // empty slot yields no block.
        setupSlot(60, true);
        setupSlot(63, true);
        setupSlot(66, true);
        setupSlot(22, true);
        // The old header and footer must still be in slots 2 and 4, because their modes are read
        // before they are replaced.
        replaceHeader(unitSize, computeHeight(), true);
        replaceFooter(unitSize, true);
    }

    /**
     * Sets up the block stored at the given slot (60/63/66/22).
     * The repeat count comes from the existing block when recreate is true,
     * otherwise from SongFormTables. Updates maxValue from the new block's rows.
     */
    private static final void setupSlot(final int index, final boolean recreate) {
        final boolean abort = ObjectCodec.abortFlag;
        int repeatCount = 0;
        TableBlock repeatItem = null;
        if (!abort) {
            // Without recreate, the slot holds an int that indexes the SongFormTables count arrays and
            // must be within their range.
            if (recreate && table.elementAt(index) != null) {
                repeatCount = ((TableBlock)table.elementAt(index)).getKind();
            }
            if (index == 60) {
                if (!recreate) {
                    repeatCount = SongFormTables.noteShiftCounts[ArrayUtils.getIntAt(table, index)];
                }
                if (repeatCount != 0) {
                    repeatItem = new NoteShiftLayer(section, table, index, repeatCount);
                }
            }
            else if (index == 63) {
                if (!recreate) {
                    repeatCount = SongFormTables.layerCounts[ArrayUtils.getIntAt(table, index)];
                }
                if (repeatCount != 0) {
                    repeatItem = new PatternTrack(section, table, index, repeatCount);
                }
            }
            else if (index == 66) {
                if (!recreate) {
                    repeatCount = SongFormTables.patternStateCounts[ArrayUtils.getIntAt(table, index)];
                }
                if (repeatCount != 0) {
                    repeatItem = new PatternState(section, table, index, repeatCount);
                }
            }
            else if (index == 22) {
                if (!recreate) {
                    repeatCount = SongFormTables.sourceFlags[ArrayUtils.getIntAt(table, index)];
                }
                if (repeatCount != 0 && isInRange()) {
                    // The count is always 3 for a TableSource; repeatCount only decides whether one is
                    // built.
                    repeatItem = new TableSource(section, table, index, 3);
                }
            }
            // When no block is built, the slot is cleared to null and maxValue is unchanged.
            if (repeatItem == null) {
                table.setElementAt(repeatItem, index);
                return;
            }
            if (!(repeatItem instanceof TableSource)) {
                updateMaxValue(repeatItem.getRows());
            }
        }
        else {
            // no block is built on this path, so this fails on the null item
            updateMaxValue(repeatItem.getRows());
        }
        table.setElementAt(repeatItem, index);
    }

    /**
     * Whether the values of the record in slot 18 contain -50.
     */
    private static final boolean isInRange() {
        // Slot 18 must hold a CopyableRecord.
        return ArrayUtils.containsInt(((CopyableRecord)table.elementAt(18)).getTableValues(), -50);
    }

    /**
     * Raises maxValue to the largest gap found in the given rows.
     */
    private static final void updateMaxValue(final int[][] table) {
        final boolean abort = ObjectCodec.abortFlag;
        for (int length = table.length, i = 0; i < length; ) {
            final int maxGap = PitchSpeller.maxGap(table[i]);
            if (!abort) {
                if (maxGap > maxValue) {
                    maxValue = maxGap;
                }
                ++i;
            }
            if (abort) {
                break;
            }
        }
    }

    /**
     * Header height: maxValue + 1, or 5 when no value was found.
     */
    private static final int computeHeight() {
        final boolean abort = ObjectCodec.abortFlag;
        int height = maxValue;
        if (!abort) {
            // A maxValue of 0 means no gap was found, so the height falls back to 5; a maxValue of
            // 7 gives 8.
            if (height != 0) {
                return maxValue + 1;
            }
            height = 5;
        }
        return height;
    }

    /**
     * Creates a new IntervalPartition (header) with the given span and lead.
     * If replace is true, first copies the mode of the existing header into slot 2.
     * Stores its last value in cachedValue (for the footer) and the header in slot 2.
     */
    private static final void replaceHeader(final int span, final int lead, final boolean replace) {
        if (replace) {
            // The mode replaces the old header object in slot 2 before the new header is built at
            // that slot.
            ArrayUtils.setIntAt(table, 2, ((IntervalPartition)table.elementAt(2)).getMode());
        }
        final IntervalPartition replace2 = new IntervalPartition(2, table, span, lead);
        // replaceFooter uses this value, so the header must be replaced first.
        cachedValue = replace2.getLastValue();
        table.setElementAt(replace2, 2);
    }

    /**
     * Creates a new PatternData (footer) with the given span and cachedValue.
     * If replace is true, first copies the mode of the existing footer into slot 4.
     */
    private static final void replaceFooter(final int span, final boolean replace) {
        if (replace) {
            ArrayUtils.setIntAt(table, 4, ((PatternData)table.elementAt(4)).getMode());
        }
        table.setElementAt(new PatternData(4, table, span, cachedValue), 4);
    }

    /**
     * When slots 6 and 8 both start with 0, slot 8 gets a random value of
     * 1, 2 or 5 and slot 9 is cleared. Then fresh PairNode and RecordCopy
     * objects are stored.
     */
    private static final void ensureDefaults() {
        final boolean abort = ObjectCodec.abortFlag;
        final int[] header = (int[])table.elementAt(6);
        if (!abort) {
            // Both slots must still hold int arrays; after this method they hold objects.
            if (header[0] == 0) {
                final int[] array = (int[])table.elementAt(8);
                if (array[0] == 0) {
                    final int roll = RandomUtil.nextBoundedInt(2);
                    int value;
                    // The bounded value maps 0 to 1, 1 to 2 and anything else to 5.
                    if (roll == 0) {
                        value = 1;
                    }
                    else {
                        value = ((roll == 1) ? 2 : 5);
                    }
                    array[0] = value;
                    ((int[])table.elementAt(9))[0] = 0;
                }
            }
            table.setElementAt(new PairNode(6, table), 6);
            table.setElementAt(new RecordCopy(8, table), 8);
        }
    }

    /**
     * Stores a random offset, a multiple of minSize, in slot 34.
     * A loop value of 1 makes it negative, 0 leaves it at 0.
     */
    private static final void setScale(final int minSize, final int loop) {
        final boolean abort = ObjectCodec.abortFlag;
        int offset = 0;
        if (!abort) {
            if (loop != 0) {
                // Loop 1 gives a negative offset; any other nonzero loop gives a positive one.
                final int sign = (loop == 1) ? -1 : 1;
                // With a minimum meter of 4 and minSize 24: 4 * 24 / 24 - 2 = 2, and the offset
                // is (r + 1) * 24 with r drawn from a bound of 2. The division truncates, and
                // below 1 the offset stays 0.
                final int bound = ScoreTable.getMinMeter() * LayoutBuilder.unitSize / minSize - 2;
                if (bound >= 1) {
                    offset = (RandomUtil.nextBoundedInt(bound) + 1) * minSize * sign;
                }
            }
            // Slot 34 is written even when loop is 0, so an earlier offset is cleared.
            ArrayUtils.setIntAt(table, 34, offset);
        }
    }

    /**
     * Chooses the slot group of the source vector from the table's type, then
     * builds or reuses its sequence and stores the row count, the sequence and
     * the positions of its new maxima in slots 38, 39 and 40.
     */
    private static final void buildTracks(final boolean reuseGlobal) {
        final boolean abort = ObjectCodec.abortFlag;
        int rows;
        int[] sequence;
        if (abort) {
            final int slot = (table instanceof IntVectorList) ? 1 : 0;
            rows = reuseGlobal ? 1 : 0;
            sequence = (int[])section.elementAt(slot + 2);
        }
        else if (table instanceof IntVectorList) {
            rows = meter;
            sequence = SongFormTables.pickSequence(SongFormTables.slot43Values, 42, measures);
        }
        else {
            final int slot;
            // Each group takes three source slots: the start index, the row count and the
            // sequence. Only group 43 draws from slot43Values.
            if (table instanceof NodeList) {
                slot = 37;
            }
            else if (table instanceof BassSlots) {
                slot = 40;
            }
            else if (table instanceof StringSlots) {
                slot = 46;
            }
            else {
                slot = 43;
            }
            if (reuseGlobal) {
                final int first = ArrayUtils.getIntAt(table, 37);
                // A meter of 3 forces 3 rows; the row count must not be 0.
                rows = (meter == 3) ? 3 : ArrayUtils.getIntAt(table, 38);
                // This rounds up: measures 4 and meter 3 with 5 rows give (12 - 1) / 5 + 1 = 3.
                final int count = (measures * meter - 1) / rows + 1;
                sequence = SongFormTables.pickSequence((slot == 43) ? SongFormTables.slot43Values : SongFormTables.slot37Values, first, count);
                // With reuseGlobal set, the new group is written back to the source vector, so
                // later loads that read this group see it.
                ArrayUtils.setIntAt(section, slot, first);
                ArrayUtils.setIntAt(section, slot + 1, rows);
                section.setElementAt(sequence, slot + 2);
            }
            else {
                // Without reuseGlobal, the stored start index is copied into slot 37 and the rows
                // and sequence are taken as they are.
                ArrayUtils.setIntAt(table, 37, ArrayUtils.getIntAt(section, slot));
                rows = ArrayUtils.getIntAt(section, slot + 1);
                sequence = (int[])section.elementAt(slot + 2);
            }
        }
        ArrayUtils.setIntAt(table, 38, rows);
        table.setElementAt(sequence, 39);
        table.setElementAt(toVectorList(sequence), 40);
    }

    /** Lists the positions at which the sequence reaches a new maximum. */
    private static final Vector toVectorList(final int[] array) {
        final int level = ObjectCodec.checkLevel;
        final boolean abort = ObjectCodec.abortFlag;
        final Vector vector = new Vector();
        int max = -1;
        int i = 0;
        if (!abort) {
            for (; i < array.length; ++i) {
                // Only strictly larger values count, so [2, 1, 5, 5, 7] gives positions 0, 2 and
                // 4.
                if (array[i] > max) {
                    ArrayUtils.appendInt(vector, i);
                    max = array[i];
                }
            }
        }
        else if (array.length > 0) {
            max = array[0];
            ++i;
        }
        // with a check level set, positions past the scanned part are added until the array ends
        while (level != 0) {
            ArrayUtils.appendInt(vector, i);
            max = array[i];
            ++i;
        }
        return vector;
    }

    /**
     * Sets the offsets for steps 41 and 42, then, when slot 41 is set, stores
     * in slot 43 the chord data built from slot 21 of the source.
     */
    private static final void buildSpecial() {
        resolveOption(41, SongFormTables.chordDirection);
        resolveOption(42, SongFormTables.chordSpanDirection);
        final int chord = ArrayUtils.getIntAt(table, 41);
        int span = chord;
        if (!ObjectCodec.abortFlag) {
            // When slot 41 is 0, slot 43 is left unchanged.
            if (span == 0) {
                return;
            }
            span = ArrayUtils.getIntAt(table, 42);
        }
        table.setElementAt(ToneRowBuilder.expandChords((int[])section.elementAt(21), chord, span), 43);
    }

    /**
     * Stores in slot 47 the rows built for the value of slot 46, which is
     * looked up in SongFormTables unless useAlternative is set.
     */
    private static final void buildRows(final boolean useAlternative) {
        final boolean abort = ObjectCodec.abortFlag;
        int rowKind = useAlternative ? 1 : 0;
        if (!abort) {
            if (!useAlternative) {
                rowKind = SongFormTables.rowKinds[ArrayUtils.getIntAt(table, 46)];
            }
            else {
                rowKind = ArrayUtils.getIntAt(table, 46);
            }
        }
        int rowCount = rowKind;
        if (!abort) {
            // A row kind of 0 leaves slot 47 unchanged.
            if (rowCount == 0) {
                return;
            }
            rowCount = ArrayUtils.getIntAt(table, 38);
        }
        // Slot 38, set by buildTracks, must be nonzero; measures 4, meter 3 and 3 rows give 4 per
        // row.
        table.setElementAt(RowStore.setupRows(rowKind, (LayoutBuilder.measures * LayoutBuilder.meter - 1) / rowCount + 1), 47);
    }
}
