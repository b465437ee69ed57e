/*
 * The constructor picks the sequence array, reads mode from slot 2, then calls initFrom before
 * processRows, so the row hooks see initialized state. processRows fires the row hooks in sequence
 * order. runTrack walks step indexes through handleIndex. For SongForm it resets the TrackLoader
 * scores, and the session score can end the run early or extend it by a step. writeState and
 * readState use one fixed field order, and subclasses add their own data through writeExtra and
 * readExtra.
 */
import java.util.Vector;

/**
 * Base for tracks that walk the sequences table; subclasses handle rows and steps through the
 * abstract hooks. SongForm and MusicTrackCompiler instances take their own paths in
 * construction, runs and state I/O.
 */
public abstract class TrackBase extends ObjectCodec {
    protected int[] sequences;
    protected Vector entries;
    protected int mode;
    protected static int[] tempos;
    protected static int[] scratchB;
    protected boolean ready;
    protected int count;
    protected static int highestSlot;
    protected int endPos;
    private int startPos;
    protected static int kind;
    protected static boolean stopped = false;
    protected static int tick;
    private int width;
    private int lastLevel;

    protected TrackBase(NodeList nodes, int slot, int[][] sequenceTables) {
        if (this instanceof SongForm) {
            int length = SongFormTables.slot3Values[ArrayUtils.getIntAt(nodes, 3)].length;
            int size = SongFormTables.slot36Values[ArrayUtils.getIntAt(nodes, 36)];
            // width is the smaller of the chosen row's length and the size drawn from slot 36.
            width = size < length ? size : length;
            sequences = SongFormTables.pickSequence(SongFormTables.slot3Values, ArrayUtils.getIntAt(nodes, 3), size);
            // The scratch arrays are static, so each SongForm construction replaces them for
            // every instance.
            tempos = new int[sequences.length];
            scratchB = new int[sequences.length];
        } else {
            // The value at the given slot chooses the table: a value of 3 selects
            // sequenceTables[3].
            sequences = sequenceTables[ArrayUtils.getIntAt(nodes, slot)];
        }
        mode = ArrayUtils.getIntAt(nodes, 2);
        if (this instanceof MusicTrackCompiler) {
            // Compiler tracks hold no entries vector, which leaves entries null; writeState and
            // readState skip it for them.
            count = TrackLoader.pendingItems.size();
        } else {
            entries = new Vector();
        }
        initFrom(nodes);
        processRows(nodes);
    }

    protected TrackBase() {
    }

    /**
     * A row fires only when its value equals the number of rows handled so far. For sequences
     * {0,2,1,1}: idx 0 matches 0, idx 1 (2) is skipped, idx 2 matches 1, and idx 3 (1) is skipped,
     * so two rows fire.
     */
    protected void processRows(NodeList nodes) {
        int rowCounter = 0;
        int idx = 0;
        int len = sequences.length;
        while (idx < len) {
            if (sequences[idx] == rowCounter) {
                NodeList row = (NodeList) nodes.copy();
                handleRow(row, idx);
                // The two checks are independent, so a list of both types reaches both hooks.
                if (nodes instanceof FilteredList) {
                    handleEntry(row);
                }
                if (nodes instanceof VectorBacked) {
                    handleEntryAt(row, rowCounter);
                }
                rowCounter++;
            }
            idx++;
        }
    }

    /**
     * The parameter mode shadows the field; the field is read below as this.mode.
     */
    protected final void runTrack(int mode) {
        if (this instanceof SongForm) {
            TrackLoader.sessionScore = 0;
            TrackLoader.currentLevel = 1;
            TrackLoader.score = 0;
            lastLevel = 0;
            // Mode 0 starts fresh over the whole sequence. Any other mode runs only up to the
            // startPos left by an earlier break.
            if (mode == 0) {
                highestSlot = 0;
                endPos = sequences.length;
                startPos = sequences.length;
            } else {
                endPos = startPos;
            }
            stopped = false;
            tick = 0;
        } else {
            endPos = sequences.length;
        }
        int idx = 0;
        // endPos is read on every pass because the extension below can raise it during the loop.
        while (idx < endPos) {
            if (!(this instanceof SongForm)) {
                handleIndex(mode, idx);
            } else if (this.mode < 0x80) {
                // At the first index past one width, the session score is captured in lastLevel.
                if (idx == width) {
                    lastLevel = TrackLoader.sessionScore;
                }
                if (lastLevel < 35 && ((idx / width) % 2) == 1) {
                    // the cast only checks the entry's type; the value is not used
                    SectionForm block = (SectionForm) entries.elementAt(sequences[idx % sequences.length]);
                }
                // Past 120 the run ends, remembers its position for a resume and drops pending
                // items beyond highestSlot.
                if (TrackLoader.sessionScore > 120) {
                    startPos = idx;
                    if (TrackLoader.pendingItems.size() > (highestSlot + 1)) {
                        truncateAfter(highestSlot);
                    }
                    break;
                }
                handleIndex(mode, idx);
            } else {
                handleIndex(mode, idx);
            }
            if (this instanceof SongForm && idx >= (sequences.length - 1) && TrackLoader.sessionScore != 0) {
                // near the end with a low score, the run is extended by one step
                boolean extend = SongFormTables.flag ? TrackLoader.sessionScore < 60 : TrackLoader.sessionScore < 20;
                if (extend && this.mode < 0x80 && mode == 0) {
                    // With 8 sequences and the flag off, a score of 15 at idx 7 raises endPos to
                    // 9. handleIndex then gets index 8, and each later step can extend the run
                    // again while the score stays low.
                    endPos++;
                    startPos++;
                }
            }
            // stopped is static, so it is shared by every track and is checked only after the
            // current step.
            if (stopped) {
                break;
            }
            idx++;
        }
    }

    /**
     * With 6 pending items and index 2, items 3 to 5 are cleared and the list shrinks to 3.
     */
    protected final void truncateAfter(int index) {
        int size = TrackLoader.pendingItems.size();
        int limit = index + 1;
        for (int i = limit; i < size; i++) {
            TrackLoader.pendingItems.setElementAt(ArrayUtils.clearVector((Vector) TrackLoader.pendingItems.elementAt(i)), i);
            if (RuntimeDebugState.verbose) {
                Thread.yield();
            }
        }
        TrackLoader.pendingItems.setSize(index + 1);
        System.gc();
    }

    protected final void reprocess(NodeList nodes) {
        processRows(nodes);
    }

    protected abstract void handleRow(NodeList row, int rowIndex);

    protected abstract void handleEntry(NodeList entries);

    protected abstract void handleEntryAt(NodeList entries, int pos);

    protected abstract void handleIndex(int mode, int sequenceIndex);

    protected abstract void initFrom(NodeList nodes);

    /**
     * The field order here must match readState. tempos, scratchB and kind are static, but each
     * instance writes their current values.
     */
    protected void writeState() {
        writeIntArray(sequences);
        if (!(this instanceof MusicTrackCompiler)) {
            writeVector(entries);
        }
        writeInt(mode);
        writeIntArray(tempos);
        writeIntArray(scratchB);
        writeInt(count);
        writeInt(endPos);
        writeInt(startPos);
        writeInt(kind);
        writeInt(width);
        writeInt(lastLevel);
        writeExtra();
    }

    /**
     * The fields are read in writeState's order, and the static arrays and kind are overwritten by
     * each loaded track.
     */
    protected void readState() {
        sequences = readIntArray();
        if (!(this instanceof MusicTrackCompiler)) {
            entries = readVector();
        }
        mode = readInt();
        tempos = readIntArray();
        scratchB = readIntArray();
        count = readInt();
        endPos = readInt();
        startPos = readInt();
        kind = readInt();
        width = readInt();
        lastLevel = readInt();
        // ready is set before readExtra so the hook sees a loaded track.
        ready = true;
        readExtra();
    }

    protected abstract void writeExtra();

    protected abstract void readExtra();

    protected abstract int getKind();
}
