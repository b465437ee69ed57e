/**
 * Static helpers that move pitches along scales and snap melody notes
 * onto a set of available notes.
 */
public final class PitchSpeller {

    // (semitone -> major scale degree 0..6; black keys are stored as the next degree + 6)
    private static final int[] PITCH_ORDER = new int[] {
            // C C# D D# E F F# G G# A A# B
               0,  7,  1,  8,  2,  3, 10,  4, 11,  5, 12,  6
    };

    // (semitone -> pentatonic degree 0..4; higher values are pitches outside the pentatonic scale)
    private static final int[] ACCIDENTAL_ORDER = new int[] {
            // C C# D D# E F F# G G# A A# B
               0,  5,  1,  6,  2,  6,  7,  3,  8,  4,  8,  8
    };

    // Major scale intervals in semitones
    private static final int[] MAJOR_SCALE = new int[] {
            0, 2, 4, 5, 7, 9, 11
    };

    // Pentatonic scale
    private static final int[] PENTATONIC_SCALE = new int[] {
            0, 2, 4, 7, 9
    };

    // degree shift of the current mode
    private static int step = 0;

    // scale used by modes other than 0
    private static int[] scaleTable;

    // pitch offset used by spellNoteChecked in modes above 4
    private static int pitchOffset = 0;
    // degree offset used by wrapStep in modes above 4
    private static int degreeOffset = 0;

    // Scale mode; 0 is the plain major scale
    private static int mode;

    // how chooseNote treats pitches outside the available notes
    private static int snapMode;

    // semitone value per major scale degree, used by adjustPitch
    private static int[] altTable;

    // true when the last chosen note was one of the available notes or was snapped onto one
    private static boolean lastAvailable;

    // set once chooseNote has returned a note since the last reset
    private static boolean hasPrevious;

    // last note chosen by chooseNote
    private static int lastPitch;

    // note that chooseNote returns on its next call, or -1
    protected static int pending;

    protected static final int spellNote(

            // MIDI pitch (0..127)
            int pitch,

            // scale degrees to move
            int steps,

            // keep the pitch's octave instead of carrying whole scale lengths
            boolean keepOctave

    ) {

        // semitone correction for black keys
        int shiftDown = 0;

        // floorMod keeps negative pitches in 0..11, so the table lookup cannot go out of bounds.
        int degree = PITCH_ORDER[ArrayUtils.floorMod(pitch, 12)];

        // Map semitone to a major scale degree (0..6)
        if (degree > 0x6) {
            // A black key is spelled as the next natural degree and lowered by one semitone
            // afterwards. For example, C# (7) becomes degree 1 (D) with a -1 correction.
            degree -= 6;
            shiftDown = -1;
        }

        // For example, spellNote(61, 1, false): C# is degree 1, moving one degree gives degree 2,
        // which is 4 + 5*12 = 64, and the -1 correction gives 63.
        return computeNoteIndex(degree, steps, pitch, shiftDown, keepOctave, false) + shiftDown;
    }

    /**
     * Same as spellNote, but moves along the pentatonic scale, with the pitch
     * transposed by the current mode's pitch offset and step.
     *
     * @see spellNote(int, int, boolean)
     */
    protected static final int spellNoteChecked(

            int pitch,
            int steps,
            boolean keepOctave

    ) {

        int shift = pitchOffset;
        int shiftDown = 0;

        int note = spellNote(pitch + shift, step, false);
        int degree = ACCIDENTAL_ORDER[ArrayUtils.floorMod(note, 12)];
        int mod = ArrayUtils.floorMod(note, 12);

        // Pitches outside the pentatonic scale fold onto a neighbouring degree
        // with a semitone correction.
        if (degree > 0x4) {
            // Out-of-scale values 5..8 fold to pentatonic degrees 1..4. For example, F# (7) folds
            // to G (3).
            degree -= 4;
            if (mod == 0xa) {
                shiftDown = 1;
            } else {
                if (mod == 0x5) {
                    shiftDown = 0;
                } else {
                    // A# is raised a semitone afterwards, F and B are not corrected, and the other
                    // accidentals are lowered one semitone.
                    shiftDown = (mod != 0xb ? -1 : 0);
                }
            }
        }

        note = computeNoteIndex(degree, steps, note, shiftDown, keepOctave, true);

        // F and B are moved up one more major degree after the pentatonic move.
        if (mod == 0x5) {
            note = spellNote(note, 1, false);
        } else if (mod == 0xb) {
            note = spellNote(note, 1, false);
        }

        return spellNote(note + shiftDown - shift, -step, false);
    }

    /**
     * Runtime implementation used by spellNote and spellNoteChecked.
     */
    private static final int computeNoteIndex(

            // scale degree
            int degree,

            // degrees to move
            int steps,

            // pitch whose octave is the base octave
            int pitch,

            // nonzero lifts the octave when the result lands on the root
            int lift,

            // keep the base octave instead of carrying whole scale lengths
            boolean keepOctave,

            // use the pentatonic table instead of the major scale
            boolean pentatonic

    ) {

        int total = degree + steps;

        // segment length
        int seg = (pentatonic ? 5 : 7);

        // floor correction for negative totals
        int absPart = 0;
        // Java's / truncates toward zero, and this correction turns it into a floor. For example,
        // total -1 with seg 7 gives quotient -1 rather than 0, which lands on degree 6 one octave
        // lower.
        if (total < 0) {
            absPart = (total % seg != 0 ? -1 : 0);
        }

        // With keepOctave the octave carry is dropped, so the result stays in the base octave.
        int quotient = keepOctave ? 0 : total / seg + absPart;
        // pitch / 12 is the base octave. It truncates, so it is only a floor for non-negative
        // pitches.
        int pos = pitch / 12 + quotient;
        int resultTmp = ArrayUtils.floorMod(total, seg);

        // Only with keepOctave set: landing on the root moves the result up one octave when lift
        // is nonzero.
        if (keepOctave && resultTmp == 0 && lift != 0) {
            pos++;
        }

        return ((pentatonic ? PENTATONIC_SCALE : MAJOR_SCALE)[resultTmp] + pos * 12);
    }

    /**
     * Batch helper
     */
    protected static final int[] spellNotes(

            // input MIDI array
            int[] pitches,
            int steps,

            // keep each pitch's octave
            boolean keepOctave

    ) {

        int[] out = new int[pitches.length];
        for (int i = 0; i < out.length; ) {
            // Every pitch uses the same degree count and octave setting. An empty input gives an
            // empty output.
            out[i] = spellNote(pitches[i], steps, keepOctave);
            i++;
        }
        return out;
    }

    protected static final void onReset() {
    }

    protected static final void clearHooks() {
    }

    /// <summary>
    /// Sets the snapping mode and the scale, and resets the snapping state.
    /// </summary>
    protected static final void setup(

            // snapping mode used by chooseNote
            int harmonyMode,

            // scale mode passed to initPhase
            int scaleMode,

            // scale index passed to initPhase
            int scaleIndex

    ) {

        snapMode = harmonyMode;
        // scaleMode becomes initPhase's mode and scaleIndex becomes its scale index.
        initPhase(scaleMode, scaleIndex);
        // This resets the same state as resetFlags.
        PitchSpeller.lastAvailable = true;
        PitchSpeller.hasPrevious = false;
        PitchSpeller.pending = -1;
    }

    /// <summary>
    /// Sets the custom scale, the snapping mode and the scale, and resets the snapping state.
    /// </summary>
    /// <remark>
    /// pitches holds one semitone value per major scale degree, used by adjustPitch.
    /// </remark>
    protected static final void setupWithPitches(

            int[] pitches,

            int harmonyMode,

            int scaleMode,

            int scaleIndex

    ) {

        altTable = null;
        // The caller's array is stored without a copy, so later changes to it affect adjustPitch.
        // It needs indices 0..6 before adjustPitch is called.
        altTable = pitches;

        snapMode = harmonyMode;
        initPhase(scaleMode, scaleIndex);
        PitchSpeller.lastAvailable = true;
        PitchSpeller.hasPrevious = false;
        PitchSpeller.pending = -1;
    }

    /**
     * Sets the scale mode and derives the step, offsets and scale table for it.
     */
    private static final void initPhase(int scaleMode, int scaleIndex) {

        mode = scaleMode;

        step = 0;
        // In mode 0 step stays 0, whatever the scale index.
        if (mode != 0) {
            // compute the degree shift for this scale index
            if (scaleIndex == 1 || (scaleIndex == 3 && mode < 5)) {
                step = 4;
            } else if (scaleIndex == 2 || (scaleIndex == 4 && mode < 5)) {
                step = 3;
            } else if (scaleIndex == 6) {
                step = 6;
            }
        }

        // column of the scale table index: 1 for modes above 4
        int column = 0;

        // offsets only used in modes above 4
        pitchOffset = 0;
        degreeOffset = 0;

        // In modes 5 and up, scale indices 3 and 4 get pitch and degree offsets instead of a step.
        if (mode > 0x4) {
            column = 1;

            int shift = 0;

            if (scaleIndex == 0) {
                shift = -3;
            } else if (scaleIndex == 3) {
                shift = 4;
            } else if (scaleIndex == 4) {
                shift = 2;
            }

            pitchOffset = shift;

            int degreeShift = 0;
            if (scaleIndex == 0) {
                degreeShift = 5;
            } else if (scaleIndex == 3) {
                degreeShift = 2;
            } else if (scaleIndex == 4) {
                degreeShift = 1;
            }

            degreeOffset = degreeShift;
        }

        scaleTable = null;
        // Row scaleIndex, with the column chosen above, selects the scale table.
        scaleTable = SongFormTables.scaleTables[SongFormTables.scaleTableIndex[scaleIndex][column]];
    }

    /**
     * Moves a pitch by a number of scale degrees in the current mode.
     */
    protected static final int chooseSpelling(

            int pitch,
            int degree,
            int steps

    ) {
        if (mode == 0) {
            return spellNote(pitch, steps, false);
        }
        // % binds tighter than +, so only steps is reduced. For example, degree 2 with steps 9
        // gives 4. Passing null candidates and fallbackMode 3 always moves along the scale.
        return resolveAlteration(pitch, degree + steps % 7, degree, steps, null, 3);
    }

    /**
     * Moves a pitch by the distance between two scale degrees, or snaps it
     * to the candidate notes.
     */
    protected static final int resolveAlteration(

            // reference pitch
            int pitch,

            // target degree
            int targetDegree,
            // start degree
            int startDegree,

            // degree step count
            int steps,
            int[] candidates,

            // 1 or 2: snap to candidates, 3: move along the scale
            int fallbackMode

    ) {

        // Only modes 1, 2 and 6 and up remap degrees through wrapStep. Modes 3 to 5 use the
        // degrees as given.
        int target = (mode == 0x1 || mode == 0x2 || mode > 0x5)
                ? wrapStep(targetDegree, steps)
                : targetDegree;

        int start = (mode == 0x1 || mode == 0x2 || mode > 0x5)
                ? wrapStep(startDegree, steps)
                : startDegree;

        // Fallback modes 1 and 2 snap to the candidate list
        if (fallbackMode > 0 && fallbackMode < 0x3) {
            return pickCandidate(pitch, fallbackMode, steps, candidates);
        }

        // A fallbackMode other than 1, 2 or 3 returns the pitch unchanged.
        if (fallbackMode == 0x3) {

            if (mode == 0x0) {
                pitch = spellNote(pitch, target - start, false);
            } else {
                pitch = spellNoteChecked(pitch, target - start, false);
            }

        }

        return pitch;
    }

    /**
     * Maps a degree of the seven-note scale, shifted by the current step and
     * degreeOffset, onto the five-note layout used by spellNoteChecked.
     */
    private static final int wrapStep(int degree, int steps) {
        // Java's % keeps the sign, so k is 0..6 only for a non-negative sum.
        int k = (step + degree + degreeOffset) % 7;

        if (k == 0x3) {
            // Only degrees 3 and 6 are pushed by steps.
            k += steps;
        } else if (k == 0x6) {
            k += steps;
        }

        // Degrees 4 and 5 move down one, and 7 becomes 5. For example, step 4, degree 2, degreeOffset 0 and
        // steps 1 give 6, then 7, then 5.
        if (k == 0x4) {
            k -= 1;
        } else if (k == 0x5) {
            k -= 1;
        }

        if (k == 0x7) {
            k = 5;
        }

        return k;
    }

    /**
     * Snaps a pitch to the nearest available note: with interval 1 only when
     * it lies within a semitone, with interval 2 always; otherwise the pitch
     * is kept.
     */
    protected static final int pickCandidate(int pitch, int interval, int searchSign, int[] availableNotes) {

        // searchSign is used as the search direction sign.
        int candidate = nearestNote(pitch, availableNotes, searchSign);
        int distance = candidate - pitch;

        if (interval == 1) {
            // Interval 1 snaps only when the candidate is at most one semitone away. Intervals
            // other than 1 and 2 keep the pitch.
            if (distance > -2 && distance < 2) {
                return candidate;
            }
        }

        if (interval == 2) {
            return candidate;
        }

        return pitch;
    }

    /**
     * Picks the note to play for a melody pitch, given the available notes,
     * and updates the snapping state.
     */
    protected static final int chooseNote(
            int pitch,
            int searchSign,
            int[] availableNotes,
            int degree
    ) {

        // If there's a pending note, consume it once
        if (PitchSpeller.pending != -1) {
            // The pending note is consumed on this call whether or not it is available.
            if (containsStep(PitchSpeller.pending, availableNotes)) {
                pitch = PitchSpeller.pending;
                PitchSpeller.pending = -1;
            } else {
                // Otherwise use the nearest available note
                pitch = nearestNote(PitchSpeller.pending, availableNotes, searchSign);
                PitchSpeller.pending = -1;
            }
        }

        if (containsStep(pitch, availableNotes)) {
            // Exact scale pitch
            PitchSpeller.lastAvailable = true;
            PitchSpeller.lastPitch = pitch;
        } else if (snapMode != 0x2 && snapMode != 0x5 && (!PitchSpeller.lastAvailable
                || (PitchSpeller.lastPitch % 12 == (scaleDegree(degree) + 7) % 12
                    && pitch % 12 == (scaleDegree(degree) + 2) % 12))) {
            // Snap straight onto the nearest available note
            pitch = nearestNote(pitch, availableNotes, searchSign);
            PitchSpeller.lastAvailable = true;
            PitchSpeller.lastPitch = pitch;
        } else {
            // The kept outside note clears lastAvailable, so the next outside note is snapped.
            PitchSpeller.lastAvailable = false;
            // Contour smoothing is skipped for snapMode 1 and 4 and on the first note after a
            // reset.
            if (snapMode != 0x1 && snapMode != 0x4 && PitchSpeller.hasPrevious) {
                //  contour observation
                if (PitchSpeller.lastPitch < pitch) {
                    // For jumps of more than 3 semitones, the available note is delayed one call.
                    // For example, 66 with 67 available stores 67 as pending and plays 65 (one
                    // degree below it) now.
                    if (pitch - PitchSpeller.lastPitch > 3) {
                        // Large ascending jump: play a passing note next to the nearest
                        // available note, which follows on the next call
                        PitchSpeller.pending = nearestNote(pitch, availableNotes, searchSign);
                        // The passing note lies one degree from the pending note, on the side of
                        // the requested note.
                        int direction = PitchSpeller.pending > pitch ? -1 : 1;
                        pitch = spellNote(PitchSpeller.pending, direction, false);
                        PitchSpeller.lastPitch = pitch;
                    } else {
                        // Small ascending step: accept calculated note
                        PitchSpeller.lastPitch = pitch;
                    }
                } else {
                    if (PitchSpeller.lastPitch > pitch && PitchSpeller.lastPitch - pitch > 3) {
                        // Large descending jump
                        PitchSpeller.pending = nearestNote(pitch, availableNotes, searchSign);
                        int direction = PitchSpeller.pending > pitch ? -1 : 1;
                        pitch = spellNote(PitchSpeller.pending, direction, false);
                        PitchSpeller.lastPitch = pitch;
                    } else {
                        // Small descending or repeated: accept calculated note
                        PitchSpeller.lastPitch = pitch;
                    }
                }

            } else {
                PitchSpeller.lastPitch = pitch;
            }
        }

        // hasPrevious marks that a previous note exists for contour comparisons.
        if (!PitchSpeller.hasPrevious) {
            PitchSpeller.hasPrevious = true;
        }

        return pitch;
    }

    /**
     * Resets adaptive flags used by chooseNote behavior.
     */
    protected static final void resetFlags() {
        PitchSpeller.lastAvailable = true;
        PitchSpeller.hasPrevious = false;
        PitchSpeller.pending = -1;
    }

    /**
     * Sets the lastAvailable state from whether a pitch is in a set of notes.
     */
    protected static final void setFlag(

            int pitch,

            // allowed notes
            int[] notes

    ) {
        boolean contains = containsStep(pitch, notes);

        PitchSpeller.lastAvailable = contains;
    }

    /**
     * Finds the available note whose pitch class is nearest to pitch,
     * searching alternately in both directions.
     *
     * @param pitch input pitch
     * @param availableNotes pitch classes to search
     * @param searchSign sign of the search direction
     * @return pitch moved to the nearest available pitch class, or pitch when availableNotes is null
     */
    protected static final int nearestNote(

            int pitch,

            // null => pitch is returned unchanged
            int[] availableNotes,

            // sign of the search direction; the first direction tried is the opposite
            int searchSign

    ) {

        // availableNotes must hold a value in 0..11, otherwise the loop never ends. Only the sign
        // of searchSign counts, and 0 searches as 1 does.
        if (availableNotes != null) {
            // Target pitch-class (0..11)
            int pitchClass = ArrayUtils.floorMod(pitch, 12);

            int direction = searchSign < 0 ? -1 : 1;
            int distance = -1;
            int level = -1;

            while (true) {
                // Each distance is tried first toward -searchSign, so ties resolve that way.
                // Distance 0 is tried twice.
                direction *= -1;
                level++;

                // the distance grows every second round
                if (level % 2 == 0) {
                    distance++;
                }

                int target = ArrayUtils.floorMod(pitchClass + distance * direction, 12);

                for (int note : availableNotes) {
                    // Notes are compared as stored, not reduced mod 12. For example, 61 with {0,
                    // 2} and searchSign 1 returns 60.
                    if (note == target) {
                        return pitch + distance * direction;
                    }
                }
            }

        }
        return pitch;
    }

    /**
     * Checks if a MIDI pitch belongs to the provided scale array (by pitch class).
     */
    protected static final boolean containsStep(

            // midi pitch
            int pitch,

            // scale notes
            int[] notes

    ) {

        boolean outNote = false;

        if (notes != null) {

            // Compare by pitch class (0..11)
            for (int pc : notes) {
                // Both sides are reduced mod 12, so notes may hold any octave. A null array always
                // yields false.
                if (ArrayUtils.floorMod(pitch, 12) == ArrayUtils.floorMod(pc, 12)) {
                    outNote = true;
                    break;
                }
            }
        }

        return outNote;
    }

    /**
     * Returns the base scale for the configured key mode.
     * Mode 0 is the pure major scale; other modes use scaleTable mapping.
     */
    protected static final int[] currentScale() {
        // The shared table itself is returned, so callers must not modify it.
        return mode == 0 ? MAJOR_SCALE : scaleTable;
    }

    protected static final boolean isInScale(

            int pitch

    ) {
            return containsStep(pitch, currentScale());
    }

    protected static final int scaleDegree(

            int degree
    ) {
        // degree must be 0..6.
        return MAJOR_SCALE[degree];
    }

    /**
     * Convenience helper: computes max gap between consecutive notes (cyclically) in a set.
     */
    protected static final int maxGap(

            int[] notes

    ) {
        int maxgap = 0;

        // The copy keeps the caller's array unsorted.
        int[] tmpstore = new int[notes.length];
        System.arraycopy(notes, 0, tmpstore, 0, tmpstore.length);
        ArrayUtils.sort(tmpstore);

        for (int i = 0; i < tmpstore.length; ) {

            int localgap = 0;

            if (i < tmpstore.length - 1) {
                localgap = tmpstore[i + 1] - tmpstore[i];

            } else {
                // The last gap wraps to the first note an octave higher. For example, {0, 4, 7}
                // gives gaps 4, 3 and 5, so 5. An empty array gives 0.
                localgap = (12 + tmpstore[0]) - tmpstore[i];
            }

            if (localgap > maxgap) {
                maxgap = localgap;
            }
            i++;
        }

        return (maxgap);
    }

    protected static final int adjustPitch(
            int pitch
    ) {

        int degree = PITCH_ORDER[ArrayUtils.floorMod(pitch, 12)];

        // only natural degrees are moved onto the custom scale
        if (degree < 0x7) {
            // Natural notes shift by the custom-scale difference. For example, altTable[2] = 3
            // turns E (64) into 63. Black keys are left unchanged.
            if (MAJOR_SCALE[degree] != altTable[degree]) {
                pitch += altTable[degree] - MAJOR_SCALE[degree];
            }
        }

        return pitch;
    }
}
