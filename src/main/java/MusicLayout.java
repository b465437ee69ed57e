/*
 * Builds a group of generated notes for each entry of a song's note sequence and stores the array
 * of groups back into the song table. buildGroups walks the sequence. A note's first occurrence
 * gets a fresh group, and a later occurrence either shares that group or gets its own, depending
 * on a random draw against a threshold and on the pattern keys. fillGroup fills each group tick by
 * tick: it refreshes the window, zoom and chord data as their counters come due, and it calls
 * placeNotes to choose the next note from a candidate range. All working state is static and
 * shared by every call, so builds must not overlap, and releaseData clears that state at the end.
 */
import java.util.Vector;

public final class MusicLayout extends SongPlayer
{
    /**
     * Maps a sequence value to the index of its first occurrence, and holds -1 until that value is
     * seen. Its length of 7 means sequence values must lie in 0..6, or the lookup throws.
     */
    private static int[] noteIndex;

    /**
     * Read from slot 23 of songData. A repeated note tries to share its first group only when the
     * random draw is below this value.
     */
    private static int threshold;

    /**
     * The number of notes placed in the group being filled. It is also the index of the next free
     * slot in groupBuffer.
     */
    private static int count;

    private static int[] sequence;

    /**
     * Holds one group per sequence index. A shared group is the same array object at both indexes,
     * so a change to one changes both.
     */
    private static int[][] groups;

    private static int currentNote;

    /**
     * The target length of the current group, taken from PatternTable.size(). fillGroup stops when
     * count reaches it.
     */
    private static int groupSize;

    /**
     * The working array for the group being filled. trimGroup may replace it with a shorter copy.
     */
    private static int[] groupBuffer;

    private static boolean finished;

    protected static final void loadSongAndPatterns(Vector songTable, Vector songData)
    {
        // Must run before buildGroup, because it sets sequence and threshold and loads
        // PatternTable, which select, size, keyOf and seek then read.
        loadSong(songTable, songData);
        PatternTable.load(songData);
        threshold = ArrayUtils.getIntAt(songData, 23);
        sequence = (int[]) songTable.elementAt(21);
    }

    protected static final void setupBeat(int beatValue)
    {
        durationTable = null;
        // A fresh array on each call drops the previous beat's mapping. Each of the 12 values of
        // note % 12 maps to noteTable index 7, except the one spellNote returns, which maps to 1.
        // Example: if spellNote returns 4, note 64 (64 % 12 = 4) reads noteTable[1] and note 65
        // reads noteTable[7].
        durationTable = new int[]{7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};

        durationTable[PitchSpeller.spellNote(beatValue, currentNote, true)] = 1;
    }

    protected static final void buildGroups(Vector songTable, Vector songData)
    {
        int level = ObjectCodec.checkLevel;
        boolean abort = ObjectCodec.abortFlag;
        loadSongAndPatterns(songTable, songData);
        noteIndex = new int[7];
        ArrayUtils.fill(noteIndex, -1);
        int length = sequence.length;
        groups = null;
        groups = new int[length][];
        int i = 0;
        outer:
        while (true)
        {
            int value = 0;
            int state;
            decide:
            {
                // Example: sequence {2, 5, 2} builds groups 0 and 1 fresh. At index 2, note 2 was
                // first seen at 0, so a draw below threshold together with equal keyOf(2) and
                // keyOf(0) shares groups[0], and any other outcome builds a new group.
                if (i < length)
                {
                    value = noteIndex[sequence[i]];
                    int bound = -1;
                    if (!abort)
                    {
                        if (value == bound)
                        {
                            // first occurrence of this note gets its own group
                            buildGroup(i);
                            noteIndex[sequence[i]] = i;
                            if (!abort)
                            {
                                state = 2;
                                break decide;
                            }
                        }
                        // A repeated occurrence: this draw decides whether sharing is tried at
                        // all. A draw at or above threshold goes straight to building a separate
                        // group.
                        value = RandomUtil.nextBoundedInt(SongFormTables.repeatDrawRange.getHigh());
                        if (abort)
                        {
                            state = 1;
                            break decide;
                        }
                        bound = threshold;
                    }
                    if (value < bound)
                    {
                        value = PatternTable.keyOf(i);
                        if (!abort)
                        {
                            if (value == PatternTable.keyOf(noteIndex[sequence[i]]))
                            {
                                // reuse the group built for the first occurrence
                                groups[i] = groups[noteIndex[sequence[i]]];
                                if (abort)
                                {
                                    state = 0;
                                }
                                else
                                {
                                    state = 2;
                                }
                            }
                            else
                            {
                                state = 0;
                            }
                        }
                        else
                        {
                            state = 1;
                        }
                    }
                    else
                    {
                        state = 0;
                    }
                }
                else
                {
                    state = 3;
                }
            }
            while (true)
            {
                // State 0 builds a group for index i, state 1 builds one for the index held in
                // value, state 2 moves on to the next index, and the default case (state 3, the
                // end of the sequence) stores the result.
                switch (state)
                {
                    case 0:
                        value = i;
                        state = 1;
                        continue;
                    case 1:
                        buildGroup(value);
                        state = 2;
                        continue;
                    case 2:
                        i++;
                        if (abort)
                        {
                            state = 3;
                            continue;
                        }
                        continue outer;
                    default:
                        // Stored before releaseData, so songTable keeps the groups after the
                        // static field is set to null.
                        songTable.setElementAt(groups, 23);
                        releaseData();
                        if (level == 0)
                        {
                            return;
                        }
                        state = 0;
                        continue;
                }
            }
        }
    }

    private static final void buildGroup(int index)
    {
        // currentNote must be set before fillGroup, because advance passes it on to setupBeat
        // through spellNote.
        currentNote = sequence[index];
        PatternTable.select(index, currentNote);
        groupSize = PatternTable.size();
        groupBuffer = new int[groupSize];
        fillGroup(index);
        // The stored group is whatever groupBuffer holds after filling. It can be shorter than
        // groupSize if trimGroup ran.
        groups[index] = groupBuffer;

        groupBuffer = null;
    }

    protected static final void fillGroup(int index)
    {
        boolean abort = ObjectCodec.abortFlag;
        count = 0;
        // advance(0) sets up the beat for the first slot before any note is placed. loopEndLimit
        // then acts as the tick count that the three due counters below are compared with.
        advance(count);
        finished = false;
        loopEndLimit = 0;
        while (!finished)
        {
            int value = delayCounter;
            int current = loopEndLimit;
            if (!abort)
            {
                // When delayCounter is due, a new window size and a new zoom are both drawn. The
                // zoom check below may draw again if its new duration is already due.
                if (value <= current)
                {
                    setWindowSize(songHeader.table.pickValue());
                    delayCounter = songHeader.getDuration();
                    setZoom(patternData.table.pickValue());
                    nextZoomStep = patternData.getDuration();
                }
                value = nextZoomStep;
                current = loopEndLimit;
            }
            tick:
            {
                if (!abort)
                {
                    if (value <= current)
                    {
                        setZoom(patternData.table.pickValue());
                        nextZoomStep = patternData.getDuration();
                    }
                    value = stateIndex;
                    if (abort) break tick;
                    current = loopEndLimit;
                }
                // Chord notes, which placeNotes and chooseNextNote read through noteTable, are
                // refreshed when stateIndex is due.
                if (value <= current)
                {
                    noteTable = channelData.getChordNotes();
                    stateIndex = channelData.getDuration();
                }
                placeNotes();
                value = finished ? 1 : 0;
            }
            if (!abort)
            {
                // If placeNotes ended the group through trimGroup, finished is set and no note is
                // appended for this tick.
                if (value == 0) appendNote();
                loopEndLimit++;
                value = count;
            }
            // The loop ends when count reaches groupSize, or when a trim has already set finished.
            if (value != groupSize) continue;
            finished = true;
            if (abort) break;
        }
    }

    protected static final void placeNotes()
    {
        int level = ObjectCodec.checkLevel;
        int abort = ObjectCodec.abortFlag ? 1 : 0;
        stepIndex = -1;
        // The range starts halfCount below the current note and spans stepCount above that start,
        // shifted by pitchAdjust and signBias. Example: currentPosition 60, halfCount 3, stepCount
        // 6 and no shift give 57..63. With windowStart 59 the range moves to 59..65, windowEnd 64
        // then cuts it to 59..64, and flagState is set.
        cursorStart = currentPosition - halfCount + pitchAdjust + signBias;
        cursorEnd = currentPosition + stepCount - halfCount + pitchAdjust + signBias;
        int left = cursorStart;
        int right = windowStart;
        // keep the candidate range inside [windowStart, windowEnd]
        clamp:
        {
            if (abort == 0)
            {
                if (left < right)
                {
                    cursorEnd += windowStart - cursorStart;
                    cursorStart = windowStart;
                    int shifted = cursorEnd;
                    if (abort == 0)
                    {
                        if (shifted > windowEnd) cursorEnd = windowEnd;
                        shifted = 1;
                    }
                    // flagState records that the range had to be shifted. placeNotes later uses it
                    // to make the window due again.
                    flagState = shifted != 0;
                    if (abort == 0)
                    {
                        left = cursorEnd - cursorStart;
                        right = 1;
                        break clamp;
                    }
                }
                left = cursorEnd;
                right = windowEnd;
            }
            if (abort == 0)
            {
                if (left > right)
                {
                    cursorStart -= cursorEnd - windowEnd;
                    cursorEnd = windowEnd;
                    int shifted = cursorStart;
                    if (abort == 0)
                    {
                        if (shifted < windowStart) cursorStart = windowStart;
                        shifted = 1;
                    }
                    flagState = shifted != 0;
                }
                left = cursorEnd - cursorStart;
                right = 1;
            }
        }
        // size is the inclusive number of notes, cursorEnd - cursorStart + 1, for example 6 for
        // 59..64.
        int size = left + right;
        int[] buffer;
        if (abort == 0)
        {
            outputLength = size;
            // When loopBuffer is set, its length adds extra slots after the range, and those extra
            // slots receive the padding below.
            if (loopBuffer == null)
            {
                buffer = new int[outputLength];
            }
            else
            {
                size = outputLength + loopBuffer.length;
                buffer = new int[size];
            }
        }
        else
        {
            buffer = new int[size];
        }
        outputBuffer = buffer;
        int note = cursorStart;
        while (true)
        {
            int[] target = null;
            int slot = 0;
            int phase;
            if (note <= cursorEnd)
            {
                target = outputBuffer;
                slot = note - cursorStart;
                phase = 0;
            }
            else
            {
                phase = 1;
            }
            while (true)
            {
                int index;
                fill:
                {
                    if (phase != 0)
                    {
                        target = loopBuffer;
                        slot = abort;
                        if (level != 0)
                        {
                            phase = 0;
                            continue;
                        }
                        if (slot == 0)
                        {
                            if (target != null)
                            {
                                // pad the entries after the range with the first table value
                                int total = outputBuffer.length;
                                int pos = outputLength;
                                do
                                {
                                    if (pos >= total) break;
                                    target = outputBuffer;
                                    index = pos;
                                    if (abort != 0) break fill;
                                    target[index] = noteTable[0];
                                    pos++;
                                }
                                while (abort == 0);
                            }
                            target = outputBuffer;
                        }
                    }
                    else
                    {
                        // Each slot holds the noteTable entry that durationTable picks for that
                        // note. With setupBeat's mapping, one value of note % 12 reads
                        // noteTable[1] and the rest read noteTable[7].
                        target[slot] = noteTable[durationTable[note % 12]];
                        note++;
                        if (abort == 0)
                        {
                            if (abort != 0)
                            {
                                phase = 1;
                                continue;
                            }
                            break;
                        }
                        target = outputBuffer;
                    }
                    // tableIndex is passed to RandomUtil.pickIndex together with the filled
                    // buffer, and the result is taken as an offset from cursorStart.
                    index = tableIndex;
                }
                // isNewNote rejects offset -1 and notes already in the group; a rejection falls
                // back to chooseNextNote.
                int picked = RandomUtil.pickIndex(target, index);
                int accepted = isNewNote(picked) ? 1 : 0;
                choose:
                {
                    if (abort == 0)
                    {
                        if (accepted == 0)
                        {
                            chooseNextNote();
                            break choose;
                        }
                        // An accepted offset becomes an absolute note: offset 3 from cursorStart
                        // 59 gives 62.
                        accepted = cursorStart + picked;
                    }
                    currentPosition = accepted;
                    if (abort != 0) chooseNextNote();
                }
                boolean flag = flagState;
                if (abort == 0)
                {
                    // After a shifted range, delayCounter is set to the current tick. fillGroup
                    // then increments the tick, so the next pass draws a new window size and zoom.
                    if (flag)
                    {
                        delayCounter = loopEndLimit;
                        flag = false;
                        flagState = flag;
                    }
                }
                else
                {
                    flagState = flag;
                }
                // The candidate buffer is rebuilt on every call, so it is dropped here.
                outputBuffer = null;
                return;
            }
        }
    }

    protected static final void chooseNextNote()
    {
        boolean abort = ObjectCodec.abortFlag;
        int done = 0;
        while (done == 0)
        {
            // Retries nextStep until a step lands inside rangeMin..rangeMax, on a note whose
            // noteTable entry is positive and that is not already in the group. That step becomes
            // currentPosition.
            int step = nextStep();
            int value = step;
            int result;
            check:
            {
                inRange:
                {
                    if (!abort)
                    {
                        if (value >= rangeMin)
                        {
                            result = step;
                            if (abort) break check;
                            if (result <= rangeMax) break inRange;
                        }
                        // left the allowed range: the group ends here
                        trimGroup();
                        value = 1;
                    }
                    done = value;
                    if (!abort) continue;
                }
                result = noteTable[durationTable[step % 12]];
            }
            if (!abort)
            {
                // A zero or negative entry rules the note out, and the loop draws another step.
                if (result <= 0) continue;
                result = containsNote(step) ? 1 : 0;
            }
            if (!abort)
            {
                if (result != 0) continue;
                currentPosition = step;
                result = 1;
            }
            done = result;
            if (abort) break;
        }
    }

    protected static final void trimGroup()
    {
        // Keeps only the count notes placed so far. Setting finished stops fillGroup's loop and
        // skips this tick's appendNote.
        int[] trimmed = ArrayUtils.copyPrefix(groupBuffer, count);
        groupBuffer = null;
        groupBuffer = trimmed;

        finished = true;
    }

    protected static final boolean isNewNote(int offset)
    {
        boolean abort = ObjectCodec.abortFlag;
        int value = offset;
        if (!abort)
        {
            if (value != -1)
            {
                // The offset is relative to the candidate range, so cursorStart is added to turn
                // it into a note before the lookup.
                boolean contained = containsNote(cursorStart + offset);
                if (abort)
                {
                    return contained;
                }
                if (!contained)
                {
                    contained = true;
                    return contained;
                }
            }
            value = 0;
        }
        return (value & 0x1) != 0;
    }

    protected static final boolean containsNote(int note)
    {
        int level = ObjectCodec.checkLevel;
        boolean abort = ObjectCodec.abortFlag;
        int i = 0;
        scan:
        while (true)
        {
            int value;
            int phase;
            // Scans only the first count slots, since slots at and past count hold no placed notes
            // yet. With checkLevel 0, a full scan without a match returns false.
            if (i < count)
            {
                value = note;
                if (abort)
                {
                    return (value & 0x1) != 0;
                }
                if (abort)
                {
                    return (value & 0x1) != 0;
                }
                if (value == groupBuffer[i])
                {
                    value = 1;
                    return (value & 0x1) != 0;
                }
                i++;
                phase = 0;
            }
            else
            {
                phase = 1;
            }
            while (true)
            {
                if (phase == 0)
                {
                    if (abort)
                    {
                        phase = 1;
                        continue;
                    }
                    continue scan;
                }
                if (level == 0)
                {
                    value = 0;
                    break;
                }
                phase = 0;
            }
            return (value & 0x1) != 0;
        }
    }

    private static final void appendNote()
    {
        // Needs count below groupSize, which fillGroup keeps by stopping once count reaches it.
        // The beat for the next slot is set up only while slots remain.
        groupBuffer[count] = currentPosition;
        count += 1;

        int next = count;
        if (!ObjectCodec.abortFlag)
        {
            if (next >= groupSize) return;
            next = count;
        }
        advance(next);
    }

    private static final void advance(int pos)
    {
        PatternTable.seek(pos);
        int beat = PatternTable.hasBeat ? 1 : 0;
        if (!ObjectCodec.abortFlag)
        {
            // When the pattern position has no beat, durationTable keeps the mapping from the last
            // beat.
            if (beat == 0) return;
            beat = PatternTable.currentBeat();
        }
        setupBeat(beat);
    }

    protected static final void releaseData()
    {
        // groups must already be stored in songTable, because this drops the static reference.
        PatternTable.clear();
        sequence = null;
        noteIndex = null;
        groups = null;
    }
}
