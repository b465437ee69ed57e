/**
 * Renders a drum track one section at a time through MidiSequencer's shared static state. render
 * starts the track and loads each part. For each section that qualifies, prepareSession sets the
 * drum note, tick span and part indexes, and then flushPending walks the note list, plays each
 * pending note and stores the track. drumNote and hasPending are static and overwritten by each
 * render call, so only one render may run at a time. When ObjectCodec.abortFlag is set, each loop
 * leaves after its first step.
 */
public final class DrumRenderer
extends MidiSequencer {
    /**
     * The note number for the whole section, read from entry 2 of currentTrack in prepareSession
     * and used for every note on and note off.
     */
    protected static int drumNote = 0;
    protected static boolean hasPending = false;
    protected static int pendingCount = 0;

    /**
     * Plays each section of the track. hasPending is true only for a SnareDrum source with a part
     * registered under index, and then the average is flushed after finishTrack.
     */
    protected static final void render(TypedVector track, int index) {
        // abortFlag is read once, so a change during rendering does not alter the path this call
        // takes.
        boolean abort = ObjectCodec.abortFlag;
        DrumRenderer.startTrack(track, index);
        boolean pending = track instanceof SnareDrum;
        if (!abort) {
            // Without abort, a SnareDrum also needs a part registered under index to set
            // hasPending. Under abort any SnareDrum sets it, though the loop's first pass then
            // returns before the final store.
            pending = pending && TrackBuilder.getTrack(index) != null;
        }
        hasPending = pending;
        sectionIndex = 0;
        while (sectionIndex < voiceCount) {
            DrumRenderer.loadPart();
            // A negative offset skips playback of the section. Under abort, a nonzero offset
            // stores the average before the early return.
            int offset = instrumentOffsets[trackIndex];
            if (abort) {
                if (offset != 0) {
                    WeightedLayout.storeAverage();
                }
                return;
            }
            // A section plays only with a non-negative instrument offset and a part table, and
            // only while flagEnabled is off.
            if (offset > -1 && partTable != null && !flagEnabled) {
                DrumRenderer.prepareSession();
                if (noteList != null && noteList.size() > 0) {
                    DrumRenderer.flushPending();
                }
                // partVector is cleared after every section that was prepared.
                partVector = null;
            }
            // If checkReady returns true, the remaining sections are skipped, but finishTrack
            // still runs.
            if (MidiSequencer.checkReady()) break;
            ++sectionIndex;
        }
        DrumRenderer.finishTrack();
        if (hasPending) {
            WeightedLayout.storeAverage();
        }
    }

    private static final void prepareSession() {
        MidiSequencer.loadSectionData();
        partNoteCount = 0;
        totalTicks = tickSpan;
        // drumNote is refreshed for every section, so each section may use a different note.
        drumNote = ArrayUtils.getIntAt(currentTrack, 2);
        // Part length times 24, e.g. a length of 4 gives 96 segment ticks.
        segmentTicks = ArrayUtils.getIntAt(partVector, 1) * 24;
        // Entry 2 of the part vector must be an int[]; any other type there throws
        // ClassCastException.
        partIndexes = (int[])partVector.elementAt(2);
        MidiSequencer.prepareVoices(null);
    }

    private static final void flushPending() {
        boolean abort = ObjectCodec.abortFlag;
        // The count is taken once, so notes added during the loop are not visited.
        int count = noteList.size();
        for (int index = 0; index < count; ++index) {
            DrumRenderer.selectNote(index);
            if (abort) {
                return;
            }
            if (pendingNote != null) {
                DrumRenderer.resolveOverlap();
            }
            DrumRenderer.playPending();
            // If savePending returns true, the remaining notes are skipped, but storeTrack still
            // runs.
            if (DrumRenderer.savePending()) break;
        }
        // The last of sectionCount sections calls playPending once more.
        if (sectionIndex == sectionCount - 1) {
            DrumRenderer.playPending();
        }
        DrumRenderer.storeTrack();
    }

    private static final void playPending() {
        boolean abort = ObjectCodec.abortFlag;
        if (abort) {
            if (InstrumentLoader.usedMemory() > APApp.MEMORY_BUDGET) {
                return;
            }
            // Under abort only a note off is sent, on channel 1 or 0 depending on pendingReady,
            // and no note on.
            MidiSequencer.writeNoteOff(pendingReady ? 1 : 0, drumNote, pendingEnd);
            return;
        }
        // nothing is sent while memory use is at or over the limit
        if (InstrumentLoader.usedMemory() >= APApp.MEMORY_BUDGET) {
            return;
        }
        // A start after the end sends nothing. An equal start and end still plays, with length 0.
        if (pendingStart > pendingEnd || !pendingReady) {
            return;
        }
        // The length is pendingEnd minus pendingStart; for example, start 96 and end 120 give 24
        // ticks.
        MidiSequencer.playNotes(drumNote, pendingStart, pendingNote.startTick, pendingEnd - pendingStart, pendingNote.degree, pendingNote.count);
        // The note off uses the track's channel at the same end tick the note was given.
        MidiSequencer.writeNoteOff(trackChannel, drumNote, pendingEnd);
    }
}
