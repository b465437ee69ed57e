/*
 * Builds one MIDI track's event stream as bytes, keeping all working state in static fields so
 * that only one track is built at a time. startTrack creates eventBuffer, reads channel, volume
 * and pitch bands from the track record, and writes the opening program change, pitch bend and
 * controller 10 events. Each section then fills sectionData and timing through loadPart and
 * loadSectionData, and assembles noteList from the part table through buildNotes and mergeNotes.
 * selectNote, resolveOverlap and savePending place each note in time, and playNotes writes volume,
 * note-on and bend events. finishTrack copies the buffer into encodedBytes and sets eventBuffer to
 * null, so every write method must run after startTrack and before finishTrack.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The core MIDI sequencing engine. This abstract class handles all the low-level
 * MIDI event generation, track encoding, volume calculations, pitch bend management,
 * note scheduling, and the tick-based timing system.
 */
public abstract class MidiSequencer {
    /**
     * Ticks per bar at 24 ticks per beat, set in loadPart from the section's beats per bar.
     */
    protected static int barTicks;
    protected static int beatsPerBar;
    /**
     * Start of the current section in toTime units (10 per tick). loadPart sets it for section 0
     * and checkReady advances it after each section.
     */
    protected static int timeOffset;
    /**
     * Created in startTrack and appended to by every write method; finishTrack closes it and sets
     * it to null.
     */
    private static ByteArrayOutputStream eventBuffer;
    /**
     * The finished byte stream of the last track, copied out of eventBuffer by finishTrack.
     */
    public static byte[] encodedBytes;
    /**
     * Time of the previously written event, used by writeDelta to compute each delta; startTrack
     * resets it to 0.
     */
    public static long lastEventTick;
    private static long tickDelta;
    /**
     * Channel volume levels. rangeLow is used for drums and for notes between the two pitch bands,
     * rangeMid for notes at or below pitchLow, and rangeHigh for notes at or above pitchTop.
     */
    protected static int rangeLow;
    protected static int rangeMid;
    protected static int rangeHigh;
    /**
     * Pitch thresholds for updateVolume: between pitchLow and pitchMid, and between pitchHigh and
     * pitchTop, the level is interpolated.
     */
    protected static int pitchLow;
    protected static int pitchMid;
    protected static int pitchHigh;
    protected static int pitchTop;
    protected static int partOffset;
    protected static int tuneOffset;
    protected static int sectionStart;
    protected static int offsetBase;
    /**
     * The current section's notes in time order, rebuilt by buildNotes and possibly replaced by
     * Arranger.arrange.
     */
    protected static Vector noteList;
    /**
     * One note list per section, created by resetBuffers and filled by storeTrack only when
     * keepLists is false.
     */
    protected static Vector noteLists[];
    /**
     * Set from TrackBuilder.isFree. When true, selectNote nulls each note after reading it, and
     * finishTrack clears this track's part vectors in every section.
     */
    protected static boolean keepLists;
    protected static int barsPerSection;
    protected static int tickSpan;
    protected static int totalTicks;
    protected static int tempo;
    protected static int firstOffset;
    protected static int trackChannel;
    protected static TypedVector currentTrack;
    protected static int trackIndex;
    protected static InstrumentBase currentInstrument;
    protected static int instrumentRange;
    protected static int sectionIndex;
    protected static int sectionCount;
    protected static int chordDegree;
    protected static int tickShift;
    /**
     * Smallest part tick shift found by updateMinTickShift. It starts at 0, so it is never
     * positive.
     */
    private static int minTickShift;
    protected static Vector sectionData;
    protected static Vector partVector;
    protected static Vector partTable;
    protected static int partKind;
    /**
     * Last controller 7 value written, or -1 when none has been written on this track yet.
     */
    private static int lastVolume;
    /**
     * Bend state shared by playNotes and scheduleSegment: whether a bend curve is active, its
     * start time, and the note that played last.
     */
    private static int lastBendNote;
    private static boolean bendPending;
    private static int bendBase;
    protected static int partNoteCount;
    private static int firstBarTick;
    private static int lastBarTick;
    /**
     * The value -1 is treated as unset by loadSectionData and selectNote.
     */
    protected static long currentTime;
    /**
     * Time per tick derived from the first section's tempo; it scales startTime into currentTime
     * and sets the divisor in computeEarlyStart.
     */
    protected static long tickLength;
    protected static int instrumentOffsets[];
    protected static boolean ready;
    protected static int usedMemory;
    protected static int voiceCount;
    protected static boolean flagEnabled;
    protected static NoteEvent currentNote;
    protected static int noteStart;
    protected static int startTime;
    protected static int endTime;
    protected static int timeShift;
    protected static boolean pendingFlag;
    protected static boolean pendingReady;
    protected static int fadeStart;
    protected static int fadeRate;
    /**
     * Indexes into partTable, one per part, with -1 meaning the part is skipped. prepareVoices
     * sets this to null, so it must be assigned again before the next buildNotes call, which reads
     * its length.
     */
    protected static int partIndexes[];
    /**
     * Length of each part's segment; part p is placed at p * segmentTicks in the section.
     */
    protected static int segmentTicks;
    /**
     * The last note kept by savePending, with its start and end in toTime units, compared against
     * each new note by resolveOverlap.
     */
    protected static NoteEvent pendingNote;
    protected static int pendingStart;
    protected static int pendingEnd;

    /**
     * Reads the section's values from fixed slots of sectionData. It needs loadPart to have set
     * sectionData, tempo, barTicks and tickSpan, since it passes them on to setRange and
     * loadTable.
     */
    protected static final void loadSectionData() {
        chordDegree = ArrayUtils.getIntAt(sectionData, 0);

        if (sectionIndex == 0 && currentTime == -1L) {
            // Set once, on the first section before any note has set the clock. With tempo
            // 120: 60000000 / 120 = 500000, and / 240 = 2083 after truncation. A tempo of 0
            // would throw.
            tickLength = 60000000 / tempo / 240;
        }

        firstOffset = ArrayUtils.getIntAt(sectionData, 9);
        firstBarTick = ArrayUtils.getIntAt(sectionData, 15);
        lastBarTick = ArrayUtils.getIntAt(sectionData, 19);
        partVector = (Vector) sectionData.elementAt(trackIndex + 50);
        // An IntVector part keeps its kind in slot 3, while other part vectors keep it in slot 32.
        int paramIndex = partVector instanceof IntVector ? 3 : 32;
        partKind = ArrayUtils.getIntAt(partVector, paramIndex);
        currentInstrument.setRange(tickSpan, tempo, firstBarTick, lastBarTick);
        LevelTables.loadTable(sectionIndex, barTicks, currentInstrument);
        // Slots 24 and 34 are read only when the part vector has more than 59 elements; shorter
        // vectors give 0 for both.
        partNoteCount = partVector.size() > 59 ? ArrayUtils.getIntAt(partVector, 24) : 0;
        tickShift = partVector.size() > 59 ? ArrayUtils.getIntAt(partVector, 34) : 0;
    }

    /**
     * Builds noteList for the section from partIndexes and the selection vector, rearranges it
     * when the part kind is non-zero, then empties the selection vector.
     */
    protected static final void prepareVoices(Vector vector) {
        buildNotes(vector);
        partIndexes = null;
        if (partKind != 0 && noteList.size() > 0) {
            // The section is tiled again segment by segment from the part's lists (partTable).
            noteList = Arranger.arrange(sectionData, noteList, totalTicks, partKind, currentTrack);
        }
        ArrayUtils.clearVector(vector);
    }

    protected static final void startTrack(TypedVector track, int index) {
        lastEventTick = 0;
        currentTrack = track;
        trackIndex = index;
        currentInstrument = (InstrumentBase) ListBuilder.wrappers.elementAt(trackIndex);
        instrumentRange = currentInstrument.getType();
        // The initial buffer holds 12 bytes per slot, for example 60 bytes for 5 slots;
        // ByteArrayOutputStream grows past this when needed.
        int bufferSize = TrackLoader.slotCounts[trackIndex] == 0 ? 11 : TrackLoader.slotCounts[trackIndex] * 12;
        eventBuffer = new ByteArrayOutputStream(bufferSize);
        LevelTables.resetOffset();
        fadeStart = 0;
        fadeRate = 0;
        lastVolume = -1;
        int tune = 0;
        // The volume and pitch bands are read only for an IntRecord or for a MixInstrument with
        // exactly 23 elements; other tracks keep the values from the previous track.
        if (currentTrack instanceof IntRecord || ((currentTrack instanceof MixInstrument) && currentTrack.size() == 23)) {
            rangeLow = ArrayUtils.getIntAt(currentTrack, 6);
            rangeMid = ArrayUtils.getIntAt(currentTrack, 11);
            rangeHigh = ArrayUtils.getIntAt(currentTrack, 12);
            pitchLow = ArrayUtils.getIntAt(currentTrack, 7);
            pitchMid = ArrayUtils.getIntAt(currentTrack, 8);
            pitchHigh = ArrayUtils.getIntAt(currentTrack, 9);
            pitchTop = ArrayUtils.getIntAt(currentTrack, 10);
            fadeStart = ArrayUtils.getIntAt(currentTrack, 16);
            fadeRate = ArrayUtils.getIntAt(currentTrack, 17);
            int rangeShift = 0;
            if (RuntimeDebugState.getSecondaryMode() == 1) {
                // Secondary mode pulls rangeMid 30% of the way from rangeLow, then raises all
                // three levels by 10. With low 60 and mid 100, mid becomes 72, and the levels end
                // at 70 and 82.
                rangeMid = (int) ((double) rangeLow + 0.3 * (rangeMid - rangeLow));
                rangeShift = ArrayUtils.getIntAt(currentTrack, 13);
                rangeLow += 10;
                rangeMid += 10;
                rangeHigh += 10;
            }
            // The value -1 means no extra shift. An IntRecord takes the mode from slot 22 of the
            // first element of its companion track and, when the mode is 0, takes the negated slot
            // 19 as its tune.
            int mode = -1;
            if (currentTrack instanceof IntRecord) {
                Vector otherTrack = TrackBuilder.getTrack(trackIndex);
                if (otherTrack != null) {
                    MixInstrument otherInstrument = (MixInstrument) otherTrack.elementAt(0);
                    mode = ArrayUtils.getIntAt(otherInstrument, 22);
                    if (mode == 0) {
                        tune = ArrayUtils.getIntAt(otherInstrument, 19) * -1;
                    }
                }
            } else {
                mode = ArrayUtils.getIntAt(currentTrack, 22);
            }
            if (mode == 0) {
                rangeShift += ArrayUtils.getIntAt(currentTrack, 15);
            }
            if (rangeShift != 0) {
                rangeLow += rangeShift;
                rangeMid += rangeShift;
                rangeHigh += rangeShift;
            }
        }
        // drum parts always play on MIDI channel 10
        trackChannel = currentTrack instanceof DrumPart ? 9 : ArrayUtils.getIntAt(currentTrack, 0);
        // A MixInstrument keeps part offset, tune, controller 10 value and time base in its fifth-
        // to second-last slots.
        if (currentTrack instanceof MixInstrument) {
            partOffset = ArrayUtils.getIntAt(currentTrack, currentTrack.size() - 5);
            tuneOffset = ArrayUtils.getIntAt(currentTrack, currentTrack.size() - 4);
            sectionStart = ArrayUtils.getIntAt(currentTrack, currentTrack.size() - 3);
            offsetBase = ArrayUtils.getIntAt(currentTrack, currentTrack.size() - 2);
        } else {
            partOffset = 0;
            tuneOffset = tune;
            sectionStart = TrackBuilder.getVolume(trackIndex, currentTrack);
            offsetBase = 0;
        }
        // At time 0 the track writes a program change (0 for drums), a pitch bend at the centre
        // value 8192 shifted by tuneOffset, and controller 10 set to sectionStart.
        writeProgramChange(trackChannel, currentTrack instanceof DrumPart ? 0 : ArrayUtils.getIntAt(currentTrack, 2), 0);
        writePitchBend(trackChannel, 8192 + tuneOffset, 0);
        writeControlChange(trackChannel, 10, sectionStart, 0);
        resetBuffers();
        bendPending = false;
        pendingEnd = -1;
        pendingFlag = false;
        pendingReady = true;
        // One section per entry in TrackLoader.trackList. When stopRequested is set, voiceCount
        // drops to 1.
        sectionCount = TrackLoader.trackList.size();
        ready = true;
        flagEnabled = RuntimeDebugState.stopRequested;
        voiceCount = flagEnabled ? 1 : sectionCount;
    }

    /**
     * Prepares one section: it checks memory, loads sectionData, and derives tempo, bar sizes and
     * offsets. For section 0 it also sets the instrument position and timeOffset.
     */
    protected static final void loadPart() {
        usedMemory = RuntimeDebugState.usedMemory();
        if (currentTrack instanceof AccompanimentPart) {
            if (RuntimeDebugState.verbose) {
                Thread.yield();
            }
        }
        // collect garbage when memory use nears the limit; stop trying once it frees too little
        if (ready) {
            if (usedMemory > APApp.MEMORY_BUDGET - 100000) {
                if (RuntimeDebugState.verbose) {
                    Thread.yield();
                }
                System.gc();
                if (RuntimeDebugState.verbose) {
                    Thread.yield();
                }
                if (usedMemory - RuntimeDebugState.usedMemory() < 50000) {
                    ready = false;
                }
            }
        }
        sectionData = (Vector) TrackLoader.trackList.elementAt(sectionIndex);
        if (currentTrack instanceof DrumPart) {
            // The drum level depends on instrumentRange: below 15 uses primaryLimit, 15 to 79
            // secondaryLimit, 80 to 89 tertiaryLimit, and 90 or above secondaryLimit.
            rangeLow = instrumentRange >= 15 ? (instrumentRange <= 79 ? Settings.secondaryLimit : (instrumentRange < 90 ? Settings.tertiaryLimit : Settings.secondaryLimit)) : Settings.primaryLimit;
            if (RuntimeDebugState.getSecondaryMode() == 1) {
                rangeLow += Settings.minimumValue;
            }
        }
        // Each track's part table sits at slot trackIndex + 70 of the section, and its part vector
        // at trackIndex + 50.
        partTable = (Vector) sectionData.elementAt(trackIndex + 70);
        tempo = ArrayUtils.getIntAt(sectionData, 8);
        barsPerSection = ArrayUtils.getIntAt(sectionData, 10);
        beatsPerBar = ArrayUtils.getIntAt(sectionData, 11);
        // With beatsPerBar 4 and barsPerSection 4: barTicks 96 and tickSpan 384.
        barTicks = beatsPerBar * 24;
        tickSpan = barsPerSection * barTicks;
        instrumentOffsets = (int[]) sectionData.elementAt(30);
        if (sectionIndex == 0) {
            currentInstrument.setPosition(barTicks);
            // minTickShift is static, so it is computed once, on track 0, and reused by every
            // later track.
            if (trackIndex == 0) {
                LevelTables.initParams(instrumentRange, tempo);
                minTickShift = 0;
                updateMinTickShift(instrumentOffsets, sectionData, "Bass");
                updateMinTickShift(instrumentOffsets, sectionData, "Accompaniment");
                updateMinTickShift(instrumentOffsets, sectionData, "Melody");
                updateMinTickShift(instrumentOffsets, sectionData, "Adlib");
                updateMinTickShift(instrumentOffsets, sectionData, "String");
            }
            // minTickShift starts at 0, so only negative part values raise the offset. A minimum
            // of -3 gives 270.
            timeOffset = (24 - minTickShift) * 10;
        }
        LevelTables.fillRowTable(barsPerSection, sectionIndex);
    }

    /**
     * Drops this section's references and reports whether building should stop. It returns true
     * once trimPending is set, and in that case timeOffset is not advanced.
     */
    protected static final boolean checkReady() {
        sectionData = null;
        partTable = null;
        instrumentOffsets = null;
        if (RuntimeDebugState.trimPending) {
            return true;
        } else {
            // Advances the start offset by one section's span, in the same units of 10 used by
            // toTime.
            timeOffset += tickSpan * 10;
            return false;
        }
    }

    protected static final void finishTrack() {
        // Clears this track's part vector and part table in every section, plus the shared slot 49
        // for an accompaniment part, so later tracks cannot read them.
        if (keepLists) {
            for (int section = 0; section < sectionCount; section++) {
                sectionData = (Vector) TrackLoader.trackList.elementAt(section);
                sectionData.setElementAt(ArrayUtils.clearVector((Vector) sectionData.elementAt(trackIndex + 50)), trackIndex + 50);
                if (currentTrack instanceof AccompanimentPart) {
                    sectionData.setElementAt(ArrayUtils.clearVector((Vector) sectionData.elementAt(49)), 49);
                    if (RuntimeDebugState.verbose) {
                        Thread.yield();
                    }
                }
                sectionData.setElementAt(ArrayUtils.clearVector((Vector) sectionData.elementAt(trackIndex + 70)), trackIndex + 70);
                sectionData = null;
                if (noteLists != null) {
                    noteLists[section] = null;
                }
            }
            noteLists = null;
        }
        // The byte array is copied out before the stream is closed and released.
        encodedBytes = eventBuffer.toByteArray();
        try {
            eventBuffer.close();
        } catch (IOException ioexception) {
        }
        eventBuffer = null;
        currentTrack = null;
        currentInstrument = null;
        if (RuntimeDebugState.retained.size() > 0 && !RuntimeDebugState.cleared)
            RuntimeDebugState.releaseAll();
    }

    /**
     * noteLists is left unchanged when lists are kept or the track is a MixInstrument, so
     * storeTrack writes into it only when it was created here.
     */
    protected static final void resetBuffers() {
        keepLists = TrackBuilder.isFree(trackIndex);
        // A phrase rendered again (MixInstrument) reads the lists its part kept.
        if (!keepLists && !(currentTrack instanceof MixInstrument)) {
            noteLists = new Vector[sectionCount];
        }
        pendingNote = null;
    }

    /**
     * Lowers minTickShift to the named part's tick shift; loadPart then uses the result to set the
     * first section's timeOffset.
     */
    private static final void updateMinTickShift(int offsets[], Vector vector, String str) {
        int index = ListBuilder.indexOfName(str);
        // Parts with a negative offset are ignored. The value read is the same slot 34 that
        // loadSectionData uses as tickShift.
        if (offsets[index] <= -1)
            return;
        int value = ArrayUtils.getIntAt((Vector) vector.elementAt(index + 50), 34);
        if (value < minTickShift) {
            minTickShift = value;
        }
    }

    /**
     * Each part's notes are placed by mergeNotes at part * segmentTicks. A non-null selection
     * vector supplies one selection array per part, which Phrase.selectItems uses to filter that
     * part's notes.
     */
    protected static final void buildNotes(Vector vector) {
        noteList = new Vector();
        if (vector != null) {
            Phrase.onInit(currentTrack);
        }
        int[] selection = null;
        for (int part = 0; part < partIndexes.length; part++) {
            // Parts with index -1 or an empty table entry add nothing, and their segment stays
            // silent.
            if (partIndexes[part] != -1 && partTable.elementAt(partIndexes[part]) != null) {
                Vector notes = (Vector) partTable.elementAt(partIndexes[part]);
                if (vector != null)
                    selection = (int[]) vector.elementAt(part);
                if (selection != null)
                    notes = Phrase.selectItems(selection, notes, segmentTicks, chordDegree, trackIndex, part);
                if (notes != null)
                    mergeNotes(notes, part);
            }
        }
    }

    protected static final void mergeNotes(Vector notes, int part) {
        // stitch adjacent motif copies together while honoring looping/reversed flags
        for (int index = 0; index < notes.size(); index++) {
            int curOffset = part * segmentTicks;
            NoteEvent thisNote = (NoteEvent) notes.elementAt(index);
            if (thisNote == null)
                continue;
            // Reading stops at the first note that starts at or beyond the segment or the section
            // end, so later notes in the list are never read.
            if (thisNote.startTick >= segmentTicks)
                break;
            // With segmentTicks 96, part 2 has offset 192, so a note at 10 to 20 becomes 202 to
            // 212; its end is clamped to totalTicks - 1.
            int start = thisNote.startTick + curOffset;
            if (start > totalTicks - 1)
                break;
            int end = thisNote.endTick + curOffset;
            if (end > totalTicks - 1)
                end = totalTicks - 1;
            if (noteList.size() <= 0) {
                noteList.addElement(thisNote.withPosition(start, end));
                continue;
            }
            // A looping note joins the previous note only when that note ends exactly one tick
            // before it starts; otherwise it is dropped.
            if (thisNote.looping) {
                NoteEvent last = (NoteEvent) noteList.elementAt(noteList.size() - 1);
                if (last.endTick != start - 1)
                    continue;
                // If the previous note started at 100 and the current one starts at 130, then 100
                // < 106 and the previous note is stretched. A start of 110 instead leads to a
                // merged replacement.
                if (last.startTick < start - 24) {
                    // Previous note started long ago: stretch it over the current one.
                    last.endTick = end;
                    last.reversed = thisNote.reversed;
                } else {
                    // Replace the previous note with one spanning both (merging)
                    NoteEvent merged = thisNote.withPosition(last.startTick, end);
                    merged.reversed = true;
                    merged.looping = last.looping;
                    noteList.setElementAt(merged, noteList.size() - 1);
                }
            } else {
                noteList.addElement(thisNote.withPosition(start, end));
            }
        }
    }

    /**
     * Takes note index from noteList and converts its ticks into toTime units plus the
     * instrument's sample offset and offsetBase. currentTime is set from the first note placed.
     */
    protected static final void selectNote(int index) {
        currentNote = (NoteEvent) noteList.elementAt(index);
        // Nulling the slot after reading lets the list drop each note once it has been played.
        if (keepLists)
            noteList.setElementAt(null, index);
        // firstOffset is passed as the shift type to adjustNotePitch.
        if (firstOffset != 0)
            adjustNotePitch(currentNote, firstOffset);
        noteStart = currentNote.startTick;
        timeShift = currentInstrument.sample(noteStart) + offsetBase;
        startTime = toTime(noteStart) + timeShift;
        if (fadeRate != 0 && currentNote.pitch < fadeStart)
            startTime = computeEarlyStart();
        endTime = toTime(currentNote.endTick) + timeShift;
        if (currentTime != -1L) {
            // only the first note of the first section may move the clock back
            if (sectionIndex != 0 || index != 0 || startTime * tickLength >= currentTime)
                return;
        }
        currentTime = startTime * tickLength;
    }

    /**
     * Returns true only when memory trimming has begun. While pendingFlag is set, the older
     * pending note is kept and marked not ready; otherwise the current note becomes the pending
     * one.
     */
    protected static final boolean savePending() {
        if (RuntimeDebugState.trimPending)
            return true;
        if (pendingFlag) {
            pendingReady = false;
            return false;
        }
        pendingNote = null;
        pendingNote = currentNote;
        pendingStart = startTime;
        pendingEnd = endTime;
        pendingReady = true;
        return false;
    }

    protected static final void storeTrack() {
        if (!keepLists)
            noteLists[sectionIndex] = noteList;
        noteList = null;
        currentNote = null;
    }

    protected static final void resolveOverlap() {
        // If the pending note starts first, its end is cut to just before the new start; for
        // example, pending 100 to 200 with a new start at 150 ends at 149.
        if (pendingStart < startTime && pendingReady) {
            if (pendingEnd >= startTime)
                pendingEnd = startTime - 1;
            pendingFlag = false;
        } else if (pendingEnd >= pendingStart) {
            // If the new note starts at or before the pending one but ends later, it starts after
            // the pending end. If it lies inside the pending note, pendingFlag makes savePending
            // keep the old note.
            if (endTime > pendingEnd) {
                startTime = pendingEnd + 1;
                pendingFlag = false;
            } else {
                pendingFlag = true;
            }
        }
        // Once used memory reaches MEMORY_BUDGET, trimPending is set and every later savePending
        // returns true.
        if (RuntimeDebugState.usedMemory() < APApp.MEMORY_BUDGET)
            return;
        RuntimeDebugState.trimPending = true;
        if (currentTrack instanceof RideCymbal || currentTrack instanceof HiHatSound)
            RuntimeDebugState.trimPending = true;
    }

    /**
     * Moves a note's start tick, not its pitch, when the start falls mid-cycle. It also keeps the
     * end at least one tick past the start.
     */
    protected static final void adjustNotePitch(NoteEvent note, int type) {
        // Only notes starting exactly halfway through a 24-tick cycle are moved.
        int start = note.startTick;
        int end = note.endTick;
        // True only when start + tickShift is 12 more than a multiple of 24, for example 12,
        // 36 or 60.
        if ((start + tickShift) / 12.0 % 2.0 != 1.0)
            return;
        // Five-tick notes are left alone unless the track is a drum part.
        if (end - start == 5 && !(currentTrack instanceof DrumPart))
            return;
        // The shift is 4 ticks, adjusted by type: 2 for type 1, 3 for type 2, 5 for type 4, 6 for
        // type 5, and 4 for any other type.
        start += 4;
        if (type == 1)
            start -= 2;
        if (type == 2)
            start--;
        if (type == 4)
            start++;
        if (type == 5)
            start += 2;
        note.startTick = start;
        if (start < end)
            return;
        // This sets end to start + 1. With start 12, end 14 and type 0, the start becomes 16 and
        // the end 17.
        note.endTick = end + (start - end + 1);
    }

    /**
     * With fadeStart 60, pitch 50, fadeRate 500000 and tickLength 2083, the result is 10 * 500000
     * / 2083000 = 2 after truncation, so the start moves back by 2. Results below 0 are clamped to
     * 0.
     */
    protected static final int computeEarlyStart() {
        // Moves the start earlier by the fade span converted to ticks.
        int start = startTime - (int) ((fadeStart - currentNote.pitch) * fadeRate / (tickLength * 1000L));
        return start < 0 ? 0 : start;
    }

    protected static final void playNotes(int note, int time, int startTick, int length, int degree, int count) {
        // An active bend is first returned to the track's centre value so the new note starts
        // unbent.
        if (bendPending)
            writePitchBend(trackChannel, 8192 + tuneOffset, time);
        updateVolume(note, time, 1);
        if (currentTrack instanceof DrumPart) {
            note = currentInstrument.mapNote(note, startTick);
        }
        writeNoteOn(trackChannel, note, currentInstrument.noteVelocity(note, startTick), time);
        // For part note counts 0, 1 and 3, bends are built only when a bend is still active.
        if ((partNoteCount == 0 || partNoteCount == 1 || partNoteCount == 3) && !bendPending)
            return;
        scheduleSegment(note, time, length, degree, count);
    }

    /**
     * With timeOffset 240, tickShift 2 and tick 10, the result is 240 + 12 * 10 = 360.
     */
    protected static final int toTime(int tick) {
        return timeOffset + (tick + tickShift) * 10;
    }

    /**
     * Picks a channel volume from the note's pitch band, lowers it for counts above 3, and clamps
     * it to the MIDI range 0 to 127 before writing.
     */
    protected static final void updateVolume(int note, int time, int count) {
        int level;
        if (currentTrack instanceof DrumPart) {
            level = rangeLow;
        } else {
            if (note > pitchLow && note < pitchMid) {
                level = interpolateValue(pitchMid, pitchLow, rangeMid, note);
            } else if (note > pitchHigh && note < pitchTop) {
                level = interpolateValue(pitchHigh, pitchTop, rangeHigh, note);
            } else if (note <= pitchLow) {
                level = rangeMid;
            } else if (note >= pitchTop) {
                level = rangeHigh;
            } else {
                level = rangeLow;
            }
            // Each count above 3 takes 5% off; for example, count 5 turns a level of 100 into 90.
            if (count > 3) {
                level = (int) (level * (1.0 - (count - 3) * 0.05));
            }
        }
        if (level < 0) {
            level = 0;
        }
        if (level > 127) {
            level = 127;
        }
        // lastVolume caches the last channel volume (controller 7) sent, so an unchanged level
        // writes nothing. startTrack sets it to -1 so the first note always emits one.
        if (lastVolume != level)
            writeControlChange(trackChannel, 7, level, time);
        lastVolume = level;
    }

    /**
     * Starts at rangeLow and moves toward target in proportion to how far value is from `from`.
     * With from 60, to 40, target 100, rangeLow 80 and value 50, the offset is floor(-20 * 0.5) =
     * -10, giving 90.
     */
    protected static final int interpolateValue(int from, int to, int target, int value) {
        int offset = (int) Math.floor((rangeLow - target) * (((float) from - value) / (from - to)));
        return rangeLow - offset;
    }

    private static final void scheduleSegment(int note, int time, int length, int degree, int count) {
        // A different note arriving less than 130 time units after a bend started only clears the
        // bend, and no new curve is written. For example, a bend at 1000 followed by a new note at
        // 1100 is cleared.
        if (bendPending && lastBendNote != note && time - bendBase < 130) {
            bendPending = false;
            lastBendNote = note;
            return;
        }
        // Row 0 holds time offsets from the note start and row 1 holds bend values; each point is
        // written at time plus its offset.
        int bend[][] = currentInstrument.buildBend(note, length, degree, partNoteCount, count);
        if (bend != null) {
            // Bend offsets are expected in ascending order; the first one past length ends the loop.
            for (int idx = 0; idx < bend[0].length; idx++) {
                if (bend[0][idx] <= length) {
                    writePitchBend(trackChannel, bend[1][idx], time + bend[0][idx]);
                } else {
                    break;
                }
            }
            bendPending = true;
            bendBase = time;
        }
        ArrayUtils.clearRows(bend);
        lastBendNote = note;
    }

    // Writes the tick delta as a MIDI variable-length quantity.
    private static final void writeDelta(long tick) {
        // A delta of 200 needs two bytes: (200 >> 7) - 0x80 gives 0x81 as a byte, then 200 & 0x7f
        // gives 0x48. Subtracting 0x80 from a 7-bit group sets its continuation bit.
        tickDelta = tick - lastEventTick;
        if (tickDelta < 0x80L) {
            eventBuffer.write((byte) (tickDelta & 0x7fL));
            lastEventTick = tick;
            return;
        }
        if (tickDelta < 0x4000L) {
            eventBuffer.write((byte) (((tickDelta & 0x3fffL) >> 7) - 0x80L));
            eventBuffer.write((byte) (tickDelta & 0x7fL));
            lastEventTick = tick;
            return;
        }
        if (tickDelta < 0x200000L) {
            eventBuffer.write((byte) (((tickDelta & 0x1fffffL) >> 14) - 0x80L));
            eventBuffer.write((byte) (((tickDelta & 0x3fffL) >> 7) - 0x80L));
            eventBuffer.write((byte) (tickDelta & 0x7fL));
            lastEventTick = tick;
            return;
        } else {
            eventBuffer.write((byte) (((tickDelta & 0x7fffffffL) >> 21) - 0x80L));
            eventBuffer.write((byte) (((tickDelta & 0x1fffffL) >> 14) - 0x80L));
            eventBuffer.write((byte) (((tickDelta & 0x3fffL) >> 7) - 0x80L));
            eventBuffer.write((byte) (tickDelta & 0x7fL));
            lastEventTick = tick;
            return;
        }
    }

    /**
     * The status byte is 0x90 combined with the channel, so the drum channel 9 gives 0x99,
     * followed by note and velocity bytes.
     */
    protected static final void writeNoteOn(int channel, int note, int velocity, long tick) {
        writeDelta(tick);
        eventBuffer.write((byte) (0x90 | (byte) channel));
        eventBuffer.write((byte) note);
        eventBuffer.write((byte) velocity);
    }

    /**
     * A note-off is written with velocity 0.
     */
    protected static final void writeNoteOff(int channel, int note, long tick) {
        writeDelta(tick);
        eventBuffer.write((byte) (0x80 | (byte) channel));
        eventBuffer.write((byte) note);
        eventBuffer.write(0);
    }

    private static final void writeProgramChange(int channel, int program, long tick) {
        writeDelta(tick);
        eventBuffer.write((byte) (0xc0 | (byte) channel));
        eventBuffer.write((byte) program);
    }

    /**
     * The 14-bit value is sent low 7 bits first, so the centre 8192 becomes 0x00 then 0x40.
     */
    private static final void writePitchBend(int channel, int value, long tick) {
        writeDelta(tick);
        eventBuffer.write((byte) (0xe0 | (byte) channel));
        eventBuffer.write((byte) (value & 0x7f));
        eventBuffer.write((byte) ((value >> 7) & 0x7f));
    }

    /**
     * Status 0xB0 with the channel, then the controller number and its 7-bit value; this method
     * writes controller 7 (volume) and 10 here.
     */
    private static final void writeControlChange(int channel, int controller, int value, long tick) {
        writeDelta(tick);
        eventBuffer.write((byte) (0xb0 | (byte) channel));
        eventBuffer.write((byte) controller);
        eventBuffer.write((byte) value);
    }
}
