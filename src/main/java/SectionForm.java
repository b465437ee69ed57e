/**
 * Shapes a multi-section song form in which each sequence index has its own mode, code and
 * recorded symbol. initFrom builds those per-index arrays, and handleEntry fills the list of
 * MusicTrackCompiler entries that the sequence values index. handleRow then reweights a
 * FilteredList row's slots from the mode and a symbol it records, and bass, list and string rows
 * of the same index reuse that symbol. handleIndex picks the entry and level for each index, keeps
 * a running gap-count sum that can trigger a variation table, and passes a position state to the
 * entry's updateTracks. readExtra and writeExtra persist only the per-index arrays, flag, limit
 * and state, and detach releases the entries and drops everything.
 */
public final class SectionForm extends TrackBase
{
    /**
     * Last value set by updateState, which updateTracks receives in the same handleIndex call; it
     * is also persisted.
     */
    private int state;
    /**
     * Per-index level built by initFrom. handleIndex treats level 1 specially, and writeOptions in
     * mode 56 may reset entries to 0.
     */
    private int[] modes;
    /**
     * Per-index code derived from modes and passed unchanged to updateTracks.
     */
    private int[] codes;
    /**
     * Carries between handleIndex calls whether a later entry with a level other than 1 is forced
     * back to entry 0 at level 1.
     */
    private boolean flag;
    /**
     * Score threshold for a repeated level 2, set by initFrom to 20, 30 or 60.
     */
    private int limit;
    /**
     * Symbol of the index being handled; the writeHeader, writePrefix and writeSuffix helpers read
     * this field instead of taking a parameter.
     */
    private int lastSymbol;
    /**
     * Slot-15 value recorded per index by FilteredList rows; it starts as all zeros from initFrom.
     */
    private int[] symbols;

    /**
     * Entry used by the preceding handleIndex call, compared with equals to decide whether the gap
     * sum grows.
     */
    private MusicTrackCompiler previous;

    /**
     * Running gap-count sum over matching level-1 entries; it is reset to 0 whenever a table is
     * passed on.
     */
    private int accumulated;
    /**
     * Gap count of the entry chosen by the current handleIndex call.
     */
    private int step;

    /**
     * One table position per sequence, checked before buildTable is called.
     */
    private int[][] tables;

    /**
     * Reported by isEnabled; it starts true only in the parsing constructor.
     */
    private boolean enabled;

    /**
     * Fields are read in exactly the order writeExtra writes them. lastSymbol, previous, the gap
     * sums, tables and enabled are not stored.
     */
    protected final void readExtra ()
    {
        this.state = super.readInt ();
        this.modes = super.readIntArray ();
        this.codes = super.readIntArray ();
        this.flag = super.readBoolean ();
        this.limit = super.readInt ();
        this.symbols = super.readIntArray ();
    }

    protected SectionForm (byte[] binary)
    {
        // A form built from bytes has no tables array, and enabled keeps its default false,
        // because only the parsing constructor sets them.
        super.deserialize (binary);
    }

    protected SectionForm (NodeList row, int slot, int[][] patterns)
    {
        super (row, slot, patterns);
        // Sized by the sequence count, so every index handleIndex receives has a table position.
        this.tables = new int [super.sequences.length] [];
        this.enabled = true;
    }

    /**
     * Prepares one row for one sequence index. A FilteredList row records and acts on its slot-15
     * symbol, while bass, list and string rows only read the symbol already stored for that index.
     * Any other row kind only gets closeAll.
     */
    protected final void handleRow (NodeList row, int index)
    {
        if (row instanceof FilteredList) {
            // Taken before any step below; writeOptions may later zero modes for this index, which
            // only changes what handleIndex sees.
            int entryMode = this.modes [index];

            if (index != 0) {
                // writeHeader reads symbols[0], which is set only when index 0 is prepared. Index
                // 0 therefore has to be prepared before any other index.
                this.writeHeader (row);
            }
            row.closeAt (15);
            // The symbol recorded here is what the vector and list nodes of the same index read
            // later on.
            this.symbols [index] = ArrayUtils.getIntAt (row, 15);
            // Copied to the field because writePrefixA and writePrefixB read lastSymbol, not the
            // array.
            this.lastSymbol = this.symbols [index];
            this.writePrefixA (row);
            this.writePrefixB (row);

            // In modes 45 and 50 a zero symbol also puts value 0 into slot 22.
            if (((super.mode == 45) || (super.mode == 50)) && (this.lastSymbol == 0)) {
                row.includeAt (22, 0);
            }

            // With more than 7 sequences, writeOptions takes the place of the mode-1 prefix and
            // trailer handling.
            if (super.sequences.length > 7) {
                this.writeOptions (row, index);
            }
            else if ((entryMode != 1) || (super.mode >= 128) || ((super.mode >= 32) && (super.mode <= 35))) {
                // In this case slot 5 is closed without any extra weighting.
                row.closeAt (5);
            }
            else {
                // the extra prefix is only written when neither neighbour is in mode 1
                boolean prevFree = (index == 0) || (this.modes [index - 1] != 1);
                // The array is read at index + 1 only when index is not the last, so it stays in
                // bounds.
                boolean nextFree = (index == super.sequences.length - 1) || (this.modes [index + 1] != 1);

                if (prevFree && nextFree) {
                    this.writePrefixC (row);
                }
                row.closeAt (5);

                // The number of patterns in the chosen set decides the trailer. With 3 patterns
                // only value 4 is limited; with more, both 3 and 4 are.
                int count = SongFormTables.slot5Values [ArrayUtils.getIntAt (row, 5)].length;
                // A set with two or fewer patterns gets no trailer.
                if (count > 2) {
                    this.writeTrailer (row, count);
                }
            }

            // Slots 6 and 7 are closed on every FilteredList path, after slot 5 is settled.
            row.closeAt (6);
            row.closeAt (7);
        }
        else if ((row instanceof BassSlots) || (row instanceof ListBlock) || (row instanceof StringSlots)) {
            // If this row comes before the FilteredList row of its index, it reads the initial 0.
            this.lastSymbol = this.symbols [index];

            if (((super.mode == 45) || (super.mode == 50)) && (this.lastSymbol == 0)) {
                this.writeSuffix (row);
            }
        }
        // Every row kind, including ones matched by neither branch, ends with its remaining slots
        // closed.
        row.closeAll ();
    }

    protected final void writeExtra ()
    {
        // state is stored as the last value updateState produced, not recomputed on reading.
        super.writeInt (this.state);
        super.writeIntArray (this.modes);
        super.writeIntArray (this.codes);
        super.writeBoolean (this.flag);
        super.writeInt (this.limit);
        super.writeIntArray (this.symbols);
    }

    protected final void handleEntry (NodeList row)
    {
        // Entries are appended in order, so the sequence values used as slots in handleIndex index
        // into this list.
        MusicTrackCompiler entry = new MusicTrackCompiler (row, 5, SongFormTables.slot5Values);
        // No slot number is stored; the position in entries is the only lookup key.
        super.entries.addElement (entry);
    }

    protected final void handleEntryAt (NodeList row, int index)
    {
        // The cast holds only for entries added by handleEntry, and index must be below the number
        // added.
        MusicTrackCompiler entry = (MusicTrackCompiler) super.entries.elementAt (index);
        entry.processRows (row);
    }

    /**
     * Chooses the entry and level for one index, then updates the flag, enabled and the gap sum,
     * and passes code, state and an optional table to updateTracks. Only run mode 1 touches the
     * gap sum and can pass a table, and only run mode 0 can clear enabled.
     */
    protected final void handleIndex (int runMode, int index)
    {
        int code = this.codes [index];
        int level = this.modes [index];
        int slot = super.sequences [index];
        // Stays null unless the gap sum triggers a table below.
        int[] seq = null;

        // Overrides are decided on the flag as it stood after the previous index. Index 0 sets the
        // flag only for later entries, and any entry that keeps a level other than 1 clears it
        // again.
        if ((level != 1) && this.flag && (TrackLoader.score < 15)) {
            // Falls back to entry 0, the first one handleEntry added.
            slot = 0;
            level = 1;
        }
        else if ((level == 2) && (TrackLoader.lastLevel == 2) && (TrackLoader.score > this.limit)) {
            slot = 0;
            level = 1;
        }

        if (index == 0) {
            this.flag = true;
        }
        else if (level != 1) {
            this.flag = false;
        }

        // Once an entry keeps a level other than 1 in run mode 0, isEnabled stays false. Only the parsing
        // constructor sets it to true.
        if ((runMode == 0) && (level != 1)) {
            this.enabled = false;
        }

        // The slot is either the sequence value or 0 after an override.
        MusicTrackCompiler entry = (MusicTrackCompiler) super.entries.elementAt (slot);

        if (runMode == 1) {
            // step is taken from the entry actually used, so an overridden entry contributes entry
            // 0's count.
            this.step = entry.getGapCount ();

            // Gap counts add up only while consecutive level-1 entries reuse the same compiled
            // entry. Any other entry restarts the sum from its own count. The index check keeps
            // previous from being read on the first entry.
            if ((index != 0) && (level == 1) && this.previous.equals (entry)) {
                this.accumulated += this.step;
            }
            else {
                this.accumulated = this.step;
            }

            // With steps of 2 on three matching entries, the sum goes 2, 4, 6. At 6 it exceeds 4
            // and differs from the single step, so with a mode from 13 to 119 a count table is
            // passed and the sum restarts at 0.
            if ((this.accumulated > 4)
            && (this.accumulated != this.step)
            && (super.mode > 12)
            && (super.mode < 120)) {
                int[] row = this.tables [index];

                if (row == null) {
                    row = this.buildTable ();
                }
                seq = row;
                this.accumulated = 0;
            }
        }

        // TrackLoader receives the level after any override.
        TrackLoader.setLevel (level);
        // The state must be updated before updateTracks, which receives it for this same index.
        this.updateState (index);
        entry.updateTracks (runMode, code, this.state, seq);

        this.previous = null;
        // previous always ends as the entry just used, so the next call compares against it.
        this.previous = entry;
    }

    /**
     * A WeightedChoice sized by noteTable.length yields the tick value passed to makeVariation,
     * and the chooser is detached as soon as that value is drawn.
     */
    private final int[] buildTable ()
    {
        WeightedChoice row = new WeightedChoice (SongFormTables.noteTable.length, 1);
        int ticks = row.nextIndex ();

        row.detach ();

        return VariationBuilder.makeVariation (ticks);
    }

    /**
     * The state passed to updateTracks marks the entry's position: an entry that is both first and
     * last gets 3, the first of several gets 1, the last gets 2 and an inner one gets 0.
     */
    private final void updateState (int index)
    {
        // With three sequences, indexes 0, 1 and 2 give 1, 0 and 2; with a single sequence, index
        // 0 gives 3.
        int last = super.sequences.length - 1;

        // 1 = first only, 2 = last only, 0 = inner, 3 = both first and last
        if ((index == 0) && (index != last)) {
            this.state = 1;
        }
        else if ((index != 0) && (index == last)) {
            this.state = 2;
        }
        else if (index != 0) {
            this.state = 0;
        }
        else if (index == last) {
            this.state = 3;
        }
        else {
            this.state = 0;
        }
    }

    /**
     * Only in modes 45 and 50, and only when index 0 recorded symbol 0: slot 15 of the later row
     * gets value 2 or 5 with weight 6, chosen through RandomUtil.nextBoundedInt(1).
     */
    private final void writeHeader (NodeList row)
    {
        if ((super.mode != 45) && (super.mode != 50)) {
            return;
        }

        if (this.symbols [0] != 0) {
            return;
        }

        int symbol = RandomUtil.nextBoundedInt (1) < 1 ? 2 : 5;
        row.setWeightAt (15, symbol, 6);
    }

    /**
     * In modes 45 and 50 with symbol 0, slot 13 includes values 0 and 5 and gives each weight 1.
     */
    private final void writePrefixA (NodeList row)
    {
        if ((super.mode != 45) && (super.mode != 50)) {
            return;
        }

        if (this.lastSymbol == 0) {
            row.includeAllAt (13, new int[] { 0, 5 });
            row.setWeightsAt (13, new int[] { 0, 5 }, 1);
        }
    }

    private final void writePrefixB (NodeList row)
    {
        // Modes below 40 add weight only for symbol 0 and skip modes 23 to 25. Modes below 30 use
        // symbol 5 and modes 30 to 39 use symbol 4.
        if (super.mode < 40) {
            if (this.lastSymbol != 0) {
                return;
            }
            if ((super.mode >= 23) && (super.mode <= 25)) {
                return;
            }
            row.scaleWeightAt (16, 2, 3);
            int symbol = (super.mode < 30) ? 5 : 4;
            row.setWeightsAt (16, new int[] { 3, symbol }, 2);
            return;
        }

        if (super.mode < 42) {
            // For modes 40 and 41 the symbol and its steps of 3 and 4 modulo 7 are weighted. For
            // example, symbol 5 gives {5, 1, 2}.
            int[] degrees = new int[] { this.lastSymbol, (this.lastSymbol + 3) % 7, (this.lastSymbol + 4) % 7 };
            row.setWeightsAt (16, degrees, 15);
            return;
        }

        // Modes 42 to 48 react only to symbols 0, 1, 4 and 5; in mode 45 symbol 0 also scales
        // values 1 and 5.
        if (super.mode < 49) {
            if (this.lastSymbol == 0) {
                row.scaleWeightAt (16, 2, 3);
                row.setWeightsAt (16, new int[] { 3, 4 }, 3);
                row.setWeightAt (16, 0, 2);
                if (super.mode == 45) {
                    row.scaleWeightsAt (16, new int[] { 1, 5 }, 3);
                }
            }
            if (this.lastSymbol == 1) {
                row.includeAllAt (16, new int[] { 1, 4 });
                row.setWeightsAt (16, new int[] { 1, 4 }, 1);
            }
            if (this.lastSymbol == 4) {
                row.setWeightsAt (16, new int[] { 3, 4 }, 10);
            }
            if (this.lastSymbol == 5) {
                row.setWeightsAt (16, new int[] { 1, 2, 5 }, 2);
            }
            return;
        }

        // Modes 49 and 52 and above add nothing. Mode 50 acts only on symbol 0, and mode 51 acts
        // on any symbol.
        if (super.mode >= 54) {
            return;
        }

        if ((this.lastSymbol == 0) && (super.mode == 50)) {
            row.setWeightsAt (16, new int[] { 0, 3, 4 }, 3);
            row.scaleWeightsAt (16, new int[] { 1, 2, 5, 6 }, 3);
            return;
        }

        if (super.mode != 51) {
            return;
        }
        // Mode 51 weights the recorded symbol itself at 25, and for symbol 5 it also drops value
        // 2.
        row.setWeightAt (16, this.lastSymbol, 25);
        if (this.lastSymbol == 5) {
            row.excludeAt (16, 2);
        }
    }

    /**
     * Scales values 0 to 2 by 3 in slot 10, or in slot 10 or slot 5 when variant is not 0.
     */
    private final void writePrefixC (NodeList row)
    {
        int slot;

        // Variant 0 always uses slot 10, with no random draw.
        if (SongFormTables.variant == 0) {
            slot = 10;
        }
        else {
            slot = (RandomUtil.nextBoundedInt (1) < 1) ? 5 : 10;
        }
        row.scaleWeightsAt (slot, new int[] { 0, 1, 2 }, 3);
    }

    private final void writeTrailer (NodeList row, int patternCount)
    {
        if (patternCount == 3) {
            row.scaleWeightAt (10, 4, 2);
            return;
        }
        row.scaleWeightsAt (10, new int[] { 3, 4 }, 2);
    }

    /**
     * Used instead of the mode-1 prefix path when there are more than 7 sequences. The sequence
     * value and the slot-4 form index select one rule, which may lower slot 10 from 3 to 2 or 1.
     * The shaped rule also reweights slots 43 and 17 and, in mode 56, can zero modes.
     */
    private final void writeOptions (NodeList row, int index)
    {
        // Slot 10 is forced to 3 before the tempo is computed, so the tempo always uses
        // slot10Values[3]. The branches below may then lower slot 10 to 1 or 2.
        ArrayUtils.setIntAt (row, 5, 0);
        ArrayUtils.setIntAt (row, 10, 3);

        // Slot 8 is read as an int and widened to float for computeTicks and the 80 bpm test.
        float bpm = ArrayUtils.getIntAt (row, 8);

        int tempo = TrackLoader.computeTicks (bpm,
                            SongFormTables.slot10Values [ArrayUtils.getIntAt (row, 10)],
                            SongFormTables.slot11Values [ArrayUtils.getIntAt (row, 11)]);

        boolean shaped = false;
        boolean randomized = false;
        boolean capAbove22 = false;
        boolean capAbove24 = false;
        boolean capElevenAbove10 = false;
        boolean capSixteenAbove10 = false;

        // For example, sequence value 2 with form index 11 selects capElevenAbove10, and a tempo
        // of 12 then sets slot 10 to 2.
        int formIndex = ArrayUtils.getIntAt (row, 4);

        // At most one of the flags is set. A sequence value above 3 sets none, and the method then
        // changes only slots 5 and 10.
        if (super.sequences [index] == 0) {
            if (formIndex == 13) {
                capAbove22 = true;
            }
            else if (formIndex == 16) {
                capSixteenAbove10 = true;
            }
            else {
                shaped = true;
            }
        }
        else if (super.sequences [index] == 1) {
            if (formIndex == 14 || formIndex == 15) {
                randomized = true;
            }
            else if (formIndex == 13 || formIndex == 16) {
                shaped = true;
            }
            else {
                capAbove22 = true;
            }
        }
        else if (super.sequences [index] == 2) {
            if (formIndex == 14 || formIndex == 15 || formIndex == 16) {
                capAbove22 = true;
            }
            else if (formIndex == 11) {
                capElevenAbove10 = true;
            }
            else {
                capAbove24 = true;
            }
        }
        else if (super.sequences [index] == 3) {
            capAbove24 = true;
        }

        if (shaped) {
            // The shaped rule has its own tempo cap of 23 before it applies its weights.
            if (tempo > 23) {
                ArrayUtils.setIntAt (row, 10, 2);
            }

            if ((super.mode == 45) || (super.mode == 46) || (super.mode == 50) || (super.mode == 51)) {
                row.setWeightsAt (43, new int[] { 2, 4, 6, 7 }, 2);
                row.setWeightAt (43, 42, 5);
            }
            else if (super.mode == 56) {
                row.setWeightsAt (43, new int[] { 2, 3, 4, 6, 7, 24, 25, 26, 27, 28, 29, 30, 31 }, 5);
            }
            else {
                row.setWeightsAt (43, new int[] { 1, 19, 22, 45, 46, 52, 53 }, 30);
                // In other modes value 42 alone gets weight 210, far above the 30 given to the
                // others.
                row.setWeightsAt (43, new int[] { 42 }, 210);
            }

            if (((super.mode > 44) && (super.mode < 47))
            || ((super.mode > 49) && (super.mode < 52))
            || (super.mode == 56)) {
                row.setWeightAt (17, 0, 25);
                row.setWeightsAt (17, new int[] { 3, 4, 9, 10, 11, 12, 13 }, 8);
            }

            if (super.mode != 56) {
                // Only mode 56 goes on to change modes; other modes stop after the weights.
                return;
            }

            // every entry sharing this sequence drops back to mode 0
            for (int k = 0; k < super.sequences.length; k++) {
                // This index matches itself, so its own later handleIndex also sees mode 0.
                if (super.sequences [k] == super.sequences [index]) {
                    this.modes [k] = 0;
                }
            }
            return;
        }

        if (randomized) {
            // Below 80 bpm the value is always 1. Otherwise 1 or 2 is chosen at random.
            if ((bpm < 80.0f) || (RandomUtil.nextBoundedInt (3) == 0)) {
                ArrayUtils.setIntAt (row, 10, 1);
            }
            else {
                ArrayUtils.setIntAt (row, 10, 2);
            }
            return;
        }

        if (capAbove22) {
            if (tempo > 22) {
                ArrayUtils.setIntAt (row, 10, 2);
            }
            return;
        }

        if (capAbove24) {
            if (tempo > 24) {
                ArrayUtils.setIntAt (row, 10, 2);
            }
            return;
        }

        if (capElevenAbove10) {
            if (tempo > 10) {
                ArrayUtils.setIntAt (row, 10, 2);
            }
            return;
        }

        // Reaching this point with no flag set means a sequence value above 3, so only slots 5 and
        // 10 were changed.
        if (!capSixteenAbove10) {
            return;
        }

        if (tempo > 10) {
            ArrayUtils.setIntAt (row, 10, 2);
        }
    }

    /**
     * Called for bass, list and string rows in modes 45 and 50 when the stored symbol is 0.
     */
    private final void writeSuffix (NodeList row)
    {
        row.includeAt (64, 0);

        // String slots receive only the slot-64 reset.
        if (row instanceof StringSlots) {
            return;
        }

        row.includeAt (63, 1);

        // Mode 45 sets slot 24 to 5 for bass and list rows alike and skips the rest.
        if (super.mode == 45) {
            row.includeAt (24, 5);
            return;
        }

        // Outside mode 45, bass rows weight values 5 and 6, and list rows include them instead.
        if (row instanceof BassSlots) {
            row.setWeightsAt (24, new int[] { 5, 6 }, 3);
        }

        if (!(row instanceof ListBlock)) {
            return;
        }
        row.includeAllAt (24, new int[] { 5, 6 });
    }

    protected final boolean isEnabled ()
    {
        // Reflects only run-mode-0 calls to handleIndex since construction.
        return this.enabled;
    }

    protected int getKind ()
    {
        // Constant kind number for every SectionForm.
        return 301;
    }

    /**
     * Must run before handleRow, which writes into symbols and reads modes, and before
     * handleIndex, which reads modes and codes.
     */
    protected final void initFrom (NodeList row)
    {
        this.symbols = new int [super.sequences.length];

        // Modes below 55 use a fixed limit of 20. Higher modes pick 60 or 30. handleIndex compares
        // this limit with the score before keeping level 2.
        if (super.mode < 55) {
            this.limit = 20;
        }
        else {
            this.limit = (RandomUtil.nextBoundedInt (1) == 0) ? 60 : 30;
        }

        // codes is derived from modes, so modes must be built first. Both hold one value per
        // sequence, as symbols does.
        this.modes = SequenceGenerator.expandPattern (super.sequences, super.mode, row);
        this.codes = SequenceGenerator.extendPattern (this.modes, super.mode);
    }

    protected final SectionForm detach ()
    {
        // With sequences gone on the base, the form can no longer handle rows or indexes.
        super.sequences = null;
        this.modes = null;
        this.codes = null;
        this.symbols = null;
        this.previous = null;

        // Each entry is replaced by what its release returns, and then the list is dropped.
        int size = (super.entries == null) ? 0 : super.entries.size ();

        for (int i = 0; i < size; ++i) {
            if (super.entries.elementAt (i) != null) {
                super.entries.setElementAt (((MusicTrackCompiler) super.entries.elementAt (i)).release (), i);
            }
        }
        super.entries = null;

        // The method always returns null.
        return null;
    }
}
