/*
 * A layout runs in a fixed order. loadSettings resets the counters, sizes the section and takes
 * the cursors from the part. The tick walk then reads each cursor again at its change tick or step
 * (changeTick, changeStep, readLayout, levelOn), opens and ends notes (advance, endCurrentEvent,
 * closeCurrentEvent), starts level replays (startLevel) and hands each segment on (flushOutput).
 * finishEvents and finishOutput then release the lists and cursors, keeping only the count
 * getLength reports. loadSettings neither sets events nor resets eventIndex and eventCount, so
 * those must be set before the first advance.
 */
import java.util.Vector;

/**
 * Static note-layout engine under SequencePlayer. It walks a section tick by tick, opens and
 * closes note events (NoteEvent, startTick to endTick) and cuts them into one note list per segment of
 * flushInterval ticks, positions relative to the segment start (the lists MidiSequencer merges).
 * The part's cursors, as LayoutBuilder leaves them, steer it: slot 10 (ListItem) the step length,
 * 16 the score value, 51 the sequence value (a step with a value of 0 or less is a rest), 26 the
 * accent (ties the open note over a step) and 18 the level (replays the notes laid out so far).
 * All state is static, so only one layout runs at a time.
 */
public abstract class BasePlayer {
    protected static int tick;
    protected static int endTick;
    protected static int tickStep;
    protected static int flushInterval;
    protected static int step;
    protected static int stepLength;
    protected static int nextStepTick;
    protected static Vector events;
    protected static int eventIndex;
    protected static int eventCount;
    protected static Vector outputEvents;
    protected static NoteEvent currentEvent;
    protected static NoteEvent cursorEvent;
    protected static Vector cursorEvents;
    protected static int cursorIndex;
    protected static int cursorOffset;
    protected static int cursorStart;
    protected static int cursorEnd;
    protected static int baseOffset;
    protected static int loopCount;
    protected static ActionBase accentTrack;
    protected static boolean accentOn;
    protected static int scoreChangeTick;
    protected static int layoutChangeTick;
    protected static int sequenceChangeTick;
    protected static int accentChangeTick;
    protected static int levelChangeTick;
    protected static int scoreValue;
    protected static int layoutValue;
    protected static int sequenceValue;
    protected static boolean levelActive;
    protected static boolean levelPending;
    protected static TableRecordBase scoreSource;
    protected static TableRecordBase layoutSource;
    protected static TableRecordBase sequenceSource;
    protected static ActionBase levelSource;
    private static int segmentStart;
    private static int[] degrees;
    private static int length;

    /**
     * The section gives the length (slots 10 and 11, 24 ticks a beat) and the chord degrees (slot
     * 21, stored as each note's period); the part gives the cursors and the segment (slot 38 beats). Every counter starts at 0, so the first tick reads every
     * cursor.
     */
    protected static final void loadSettings(Vector section, Vector part) {
        // Example: slot 10 = 4 and slot 11 = 8 give 4 * 8 * 24 = 768 ticks.
        endTick = ArrayUtils.getIntAt(section, 10) * ArrayUtils.getIntAt(section, 11) * 24;
        // One list per segment of the part (slot 38 beats, as the renderers read it); the part's
        // segment sequence (slot 39) indexes these lists, so there are at least as many as it needs.
        flushInterval = ArrayUtils.getIntAt(part, 38) * 24;
        int[] order = (int[]) part.elementAt(39);
        for (int i = 0; i < order.length; i++) {
            // Example: with flushInterval 96 and an order entry of 9, endTick grows to 960 if it
            // was smaller, so segment 9 falls inside the walk.
            if ((order[i] + 1) * flushInterval > endTick) {
                endTick = (order[i] + 1) * flushInterval;
            }
        }
        degrees = (int[]) section.elementAt(21);
        // tickStep is always 1 after loading.
        tickStep = 1;
        layoutSource = (TableRecordBase) part.elementAt(10);
        scoreSource = (TableRecordBase) part.elementAt(16);
        levelSource = (ActionBase) part.elementAt(18);
        accentTrack = (ActionBase) part.elementAt(26);
        sequenceSource = (TableRecordBase) part.elementAt(51);
        step = 0;
        stepLength = 0;
        nextStepTick = 0;
        scoreChangeTick = 0;
        layoutChangeTick = 0;
        sequenceChangeTick = 0;
        accentChangeTick = 0;
        levelChangeTick = 0;
        accentOn = false;
        levelActive = false;
        levelPending = false;
        currentEvent = null;
        cursorEvent = null;
        cursorEvents = null;
        segmentStart = 0;
        // A fresh output list per layout; events and eventCount are left as they were.
        outputEvents = new Vector();
    }

    /**
     * The layout value is the step length in ticks; it takes effect from the next step.
     */
    protected static final int readLayout() {
        stepLength = layoutSource.getTableSize();
        return stepLength;
    }

    /**
     * The tick at which a tick-based cursor is read again.
     */
    protected static final int changeTick(TableRecordBase source, int at) {
        // The pick sets the index the cursor reports next (getTableSize).
        source.table.pickValue();
        // Example: read at tick 48 with a duration of 24, the cursor is next read at tick 72.
        return at + source.getDuration();
    }

    /**
     * The step at which a step-based cursor is read again: its duration in whole steps, at least
     * one.
     */
    protected static final int changeStep(TableRecordBase source) {
        source.table.pickValue();
        // Example: duration 36 with step length 12 gives 3 steps; duration 6 gives 0, raised to 1;
        // a step length of 0 also gives 1.
        int steps = stepLength > 0 ? source.getDuration() / stepLength : 0;
        return step + (steps > 0 ? steps : 1);
    }

    /**
     * Reads the level switch. Steps do not run while a level replays, so when it ends the step
     * grid restarts at the current tick.
     */
    protected static final boolean levelOn() {
        boolean on = levelSource.rollActive();
        if (levelActive && !on) {
            nextStepTick = tick;
        }
        return on;
    }

    protected static final boolean shouldAdvance() {
        // The value the sequence cursor last picked (changeStep); 0 is a rest.
        return sequenceSource.table.lastValue > 0;
    }

    /**
     * Opens a note at the current tick.
     */
    protected static final void advance() {
        // The note constructor also draws the note's direction (+1/-1) and count.
        currentEvent = new NoteEvent(tick, scoreValue, degrees[(tick / flushInterval) % degrees.length], false);
        // A new note starts zero ticks long; endCurrentEvent later sets its real end.
        currentEvent.endTick = tick;
        events.addElement(currentEvent);
        eventIndex++;
        eventCount++;
    }

    /**
     * Ends the open note on the tick before the current one. A level resumed after a pause can
     * reach a cursor end with no note open; then there is nothing to end.
     */
    protected static final void endCurrentEvent() {
        if (currentEvent == null) {
            return;
        }
        // Example: a note opened at tick 10 and ended at tick 10 ends at 10, not 9; ended at tick
        // 15, it ends at 14.
        currentEvent.endTick = tick - 1 < currentEvent.startTick ? currentEvent.startTick : tick - 1;
        currentEvent = null;
    }

    /**
     * Ends the open note at a segment end and opens its looping continuation at the current
     * tick, so MidiSequencer joins the two again.
     */
    protected static final void closeCurrentEvent() {
        // A note must be open here, or reading held.pitch throws NullPointerException.
        NoteEvent held = currentEvent;
        endCurrentEvent();
        advance();
        currentEvent.looping = true;
        // The continuation takes the held note's pitch and degree in place of the ones its
        // constructor drew.
        currentEvent.pitch = held.pitch;
        currentEvent.degree = held.degree;
    }

    /**
     * Starts a level: the notes laid out so far become the loop that refreshCursor replays from
     * the current tick. With no note yet there is nothing to replay and the level stays off.
     */
    protected static final void startLevel() {
        Vector loop = new Vector();
        int first = -1;
        int size = events.size();
        for (int i = 0; i < size; i++) {
            NoteEvent e = (NoteEvent) events.elementAt(i);
            // The open note and notes starting on this tick or later stay out of the loop.
            if (e != currentEvent && e.startTick < tick) {
                if (first == -1) {
                    first = e.startTick;
                }
                // Example: notes at 48..59 and 72..83 become loop notes 0..11 and 24..35.
                loop.addElement(new NoteEvent(e.startTick - first, e.endTick - first));
            }
        }
        if (loop.size() == 0) {
            levelActive = false;
            return;
        }
        if (currentEvent != null) {
            endCurrentEvent();
        }
        cursorEvents = loop;
        cursorEvent = null;
        cursorIndex = 0;
        cursorOffset = 0;
        loopCount = 0;
        // The loop's position 0 maps to this tick.
        baseOffset = tick;
        levelPending = true;
    }

    /**
     * Hands the notes that start before the current tick on as one segment list, positions made
     * relative to the segment start; a note opened on this tick stays for the next segment.
     */
    protected static final void flushOutput() {
        Vector segment = new Vector();
        Vector carried = new Vector();
        int size = events.size();
        for (int i = 0; i < size; i++) {
            NoteEvent e = (NoteEvent) events.elementAt(i);
            // Example: with segmentStart 96 at tick 192, a note 100..130 goes out as 4..34 and one
            // starting at 192 is carried; a note is shifted, not cut, so its end can pass the
            // segment.
            if (e.startTick < tick) {
                e.startTick -= segmentStart;
                e.endTick -= segmentStart;
                segment.addElement(e);
            } else {
                carried.addElement(e);
            }
        }
        // A segment with no note is stored as null (MidiSequencer.buildNotes skips null lists).
        outputEvents.addElement(segment.size() > 0 ? segment : null);
        events = carried;
        segmentStart = tick;
    }

    protected static final void finishEvents() {
        // outputEvents is kept, so the segment lists can still be read after this call.
        events = null;
        currentEvent = null;
        cursorEvent = null;
        cursorEvents = null;
    }

    /**
     * Keeps the event count for getLength and drops the output and the cursors.
     */
    protected static final void finishOutput() {
        // length keeps its value after this call and is what getLength returns until the next
        // finishOutput.
        length = eventCount;
        outputEvents = null;
        scoreSource = null;
        layoutSource = null;
        sequenceSource = null;
        accentTrack = null;
        levelSource = null;
    }

    protected static final int getLength() {
        return length;
    }
}
