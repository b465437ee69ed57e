/*
 * Static playback over shared fields. computeSequence loads settings from one table element and
 * runs runPlayback, which walks tick from 0 to endTick in steps of tickStep. On each tick it
 * refreshes the score, layout, sequence, accent and level values whose change points have arrived.
 * It then either follows the cursor event list, while level is active, or advances on step
 * boundaries. Collected output is flushed periodically and once more at the end, and stored back
 * into the table unless the run was aborted.
 */
import java.util.Vector;

public final class SequencePlayer extends BasePlayer
{
    protected static final void runPlayback () {
        tick = 0;
        while (tick < endTick) {
            if (scoreChangeTick <= tick) {
                scoreValue = scoreSource.getTableSize();
                scoreChangeTick = changeTick(scoreSource, tick);
            }
            if (layoutChangeTick <= tick) {
                layoutValue = readLayout();
                layoutChangeTick = changeTick(layoutSource, tick);
            }
            // Sequence and accent change points are compared against step, not tick, and
            // rescheduled with changeStep.
            if (sequenceChangeTick <= step) {
                sequenceValue = sequenceSource.getTableSize();
                sequenceChangeTick = changeStep(sequenceSource);
            }
            if (accentChangeTick <= step) {
                accentOn = accentTrack.rollActive();
                accentChangeTick = changeStep(accentTrack);
            }
            if (levelChangeTick <= tick) {
                levelActive = levelOn();
                levelChangeTick = changeTick(levelSource, tick);
                // When the level turns on and none is pending, startLevel runs. When one is
                // pending, the flag is only cleared and startLevel is skipped for this change.
                if (levelActive && !levelPending) {
                    startLevel();
                }
                else if (levelPending) {
                    levelPending = false;
                }
            }
            if (levelActive) {
                refreshCursor();
            }
            else {
                advanceTime();
            }
            // periodically close the open event and flush the collected output
            if (tick != 0 && tick % flushInterval == 0) {
                if (currentEvent != null && currentEvent.startTick < tick) {
                    closeCurrentEvent();
                }
                flushOutput();
            }
            tick = tick + tickStep;
        }
        // Any event still open after the loop is ended before the final flush.
        if (currentEvent != null) {
            endCurrentEvent();
        }
        flushOutput();
    }
    
    protected static final void advanceTime () {
        // Acts only when tick lands exactly on nextStepTick. Every branch increments step and
        // schedules the next step stepLength later.
        if (tick == nextStepTick) {
            step = step + 1;
            if (shouldAdvance()) {
                // With the accent on and an event open, that event is held over the step boundary
                // and advance is skipped.
                if (currentEvent != null && accentOn) {
                    nextStepTick = tick + stepLength;
                    return;
                }
                if (currentEvent != null) {
                    endCurrentEvent();
                }
                advance();
                nextStepTick = tick + stepLength;
            }
            else {
                if (currentEvent != null) {
                    endCurrentEvent();
                }
                nextStepTick = tick + stepLength;
            }
        }
    }
    
    protected static final void refreshCursor() {
        if (cursorEvent != null && tick == cursorEnd) {
            // After the last event in the list, the offset grows past it so the next loop follows
            // on. For example, a last endTick of 95 adds 96. cursorEvents must be non-empty for the
            // modulo.
            if (cursorIndex % cursorEvents.size() == cursorEvents.size() - 1) {
                cursorOffset += cursorEvent.endTick + 1;
                loopCount++;
            }
            endCurrentEvent();
            cursorEvent = null;
            cursorIndex = cursorIndex + 1;
        }
        // Events are taken cyclically. The end is one past endTick, and both bounds are shifted by
        // baseOffset and cursorOffset. For example, startTick 0, endTick 23, baseOffset 0 and
        // cursorOffset 96 give a start of 96 and an end of 120.
        if (cursorEvent == null) {
            cursorEvent = (NoteEvent)cursorEvents.elementAt(cursorIndex % cursorEvents.size());
            cursorStart = cursorEvent.startTick + baseOffset + cursorOffset;
            cursorEnd = cursorEvent.endTick + 1 + baseOffset + cursorOffset;
        }
        if (tick == cursorStart) {
            advance();
        }
    }

    protected static final int computeSequence (final Vector table, final TypedVector part, final int index) {
        // Settings come from element 50 + index, and output goes to 70 + index. For example, index 2 reads
        // 52 and writes 72.
        loadSettings(table, (Vector)table.elementAt(50 + index));
        eventIndex = 0;
        eventCount = 0;
        events = new Vector();
        runPlayback();
        // When abortFlag is set, output is neither stored nor finished, yet eventCount is still
        // returned.
        if (!ObjectCodec.abortFlag) {
            // Element 70 + index is replaced only when output exists. Otherwise it keeps its
            // earlier value.
            if (outputEvents.size() > 0) {
                table.setElementAt(outputEvents, 70 + index);
            }
            finishEvents();
            finishOutput();
        }
        return eventCount;
    }

}
