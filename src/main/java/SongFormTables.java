/**
 * Static data of the song form: the option table of each song-level slot (TableBuilder, ScoreTable),
 * the pools of the part records, and the sequence helpers. Note values are in ticks, 240 a quarter.
 */
public final class SongFormTables {

	// Song forms: section sequences, a new section number always one above the highest so far (slot 3; slot 36 its length).
	static final int[][] slot3Values = { {0, 0, 1, 0}, {0, 1, 0, 1}, {0, 0, 1, 1, 0}, {0, 1, 0, 2, 1}, {0, 1, 2, 1, 0}, {0, 0, 1, 0, 2, 0}, {0, 1, 1, 0}, {0, 1, 0, 2, 0, 1} };
	/**
	 * Each length is 4 or more, and slot3Values rows hold 4 to 6 entries;
	 * pickSequence(slot3Values, 0, 6), for one, repeats row 0 into {0, 0, 1, 0, 0, 0}.
	 */
	static final int[] slot36Values = { 4, 6, 8 };
	// Phrase forms inside a section (slot 4) and bar forms inside a phrase (slot 5).
	static final int[][] slot4Values = { {0, 0, 1, 0}, {0, 1, 0, 1}, {0, 0, 1, 1}, {0, 1, 0, 2}, {0, 1, 1, 0}, {0, 0, 0, 1}, {0, 1, 2, 0}, {0, 1, 2, 1}, {0, 0, 1}, {0, 1, 0}, {0, 1, 2}, {0, 0, 1, 0, 2, 2}, {0, 1, 0, 1, 2, 2, 0, 1},
		{0, 0, 1, 1, 0, 0, 2, 2}, {0, 1, 0, 2, 0, 1, 0, 3, 0}, {0, 0, 0, 0, 1, 1, 0, 0, 2, 2, 0, 0}, {0, 1, 2, 3, 0, 1, 2, 3, 4, 4, 0, 1} };
	/**
	 * Nine rows of one to four entries, each starting at 0; SongForm.writeTables marks every row
	 * but index 0 as long enough.
	 */
	static final int[][] slot5Values = { {0}, {0, 1}, {0, 0}, {0, 1, 0}, {0, 0, 1}, {0, 1, 2}, {0, 1, 0, 1}, {0, 0, 1, 1}, {0, 1, 0, 2} };
	/**
	 * This list and the next hold each index as its own value, 0 to 3.
	 */
	static final int[] slot6Values = { 0, 1, 2, 3 };
	static final int[] slot7Values = { 0, 1, 2, 3 };
	// Tempo in bpm (slot 8) and its clamp; the chance in percent that a part group repeats (drum slot 23).
	static final IntRange slot8Template = new IntRange(80, 120);
	static final IntRange tempoRange = new IntRange(40, 208);
	static final IntRange repeatChanceRange = new IntRange(40, 100);
	// Swing type of the off-beat sixteenths, 0 straight (slot 9).
	static final int[] slot9Values = { 3, 0, 1, 2, 4, 5 };
	// Bars in a section (slot 10), beats in a bar (slot 11), beats per chord (slot 12).
	static final int[] slot10Values = { 4, 8, 2, 16, 6, 12 };
	static final int[] slot11Values = { 4, 2, 3 };
	static final int[] slot12Values = { 4, 2, 8 };
	static final int[] slot13Values = { 0, 1, 2, 3, 4, 5, 6, 7 };
	// Note lengths in ticks per rate (slot 14).
	// Custom scales of a section (slot 14, PitchSpeller.adjustPitch altTable: semitones of degrees 0..6); index 0 = none.
	static final int[][] slot14Values = { {0, 2, 4, 5, 7, 9, 11}, {0, 2, 3, 5, 7, 8, 10}, {0, 2, 3, 5, 7, 9, 10}, {0, 2, 4, 5, 7, 9, 10}, {0, 2, 3, 5, 7, 8, 11}, {0, 2, 4, 6, 7, 9, 11},
		{0, 1, 3, 5, 7, 8, 10}, {0, 2, 3, 5, 7, 9, 11}, {0, 2, 4, 5, 7, 8, 10}, {0, 2, 3, 5, 7, 8, 10}, {0, 2, 4, 5, 7, 9, 10}, {0, 2, 3, 5, 7, 9, 10}, {0, 2, 4, 5, 7, 9, 11}, {0, 2, 3, 5, 7, 8, 10},
		{0, 2, 4, 5, 7, 9, 10} };
	// Scale degree the chord sequence starts on (slot 15).
	static final int[] slot15Values = { 0, 1, 2, 3, 4, 5, 6 };
	// Chord degree options: I, IV, V, vi, ii, iii, vii (slot 16).
	static final int[] slot16Values = { 0, 3, 4, 5, 1, 2, 6 };
	// Which chord of the degree chain plays in each chord unit (slot 17), times 1, or 0 for the first (slot 18); products index 9 degrees.
	static final int[][] slot17Values = { {0, 1, 2, 3}, {0, 1, 2, 0}, {0, 1, 0, 2}, {0, 0, 1, 2}, {0, 1, 2, 3, 4, 5, 6, 7}, {0, 1}, {0, 1, 2, 1}, {0, 1, 1, 2}, {0, 1, 2, 3, 0, 1, 2, 4}, {0, 0, 1, 1},
		{0, 1, 0, 1, 2, 3, 2, 3}, {0, 1, 2, 2}, {0, 1, 2, 3, 4, 5, 6, 8}, {0, 1, 0, 1}, {0, 0, 0, 1}, {0, 1, 2, 3, 4, 5}, {0, 1, 2}, {0, 0, 1, 2, 3, 3}, {0, 1, 2, 3, 2, 1}, {0, 1, 2, 3, 4, 3, 2, 1},
		{0, 2, 1, 3}, {0, 1, 3, 2}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 1, 1, 1}, {0, 1, 2, 3, 4, 5, 6, 7, 8} };
	/**
	 * Thirteen rows of 0 or 1 flags, one to eight entries each, against 25 rows in slot17Values.
	 */
	static final int[][] slot18Values = { {1}, {1, 1, 1, 0}, {1, 0}, {1, 1, 0, 1}, {1, 1, 1, 1, 1, 1, 1, 0}, {0, 1}, {1, 1, 0, 0}, {1, 0, 1, 1}, {1, 1, 1, 0, 1, 1, 1, 0}, {0, 1, 1, 1}, {1, 0, 0, 1},
		{1, 1, 0}, {0, 1, 1, 0} };
	// Key in semitones above C (slot 19); above 5 it is taken 12 lower.
	static final int[] slot19Values = { 0, 7, 5, 2, 10, 9, 3, 4, 8, 11, 1, 6 };
	// Mode, a row of scaleTables: locrian, ionian, aeolian, dorian, mixolydian, lydian, phrygian (slot 20).
	static final int[] slot20Values = { 6, 0, 5, 1, 4, 3, 2 };
	// Octave spans of the parts, lowest and highest MIDI note (slot 22).
	static final int[] slot22Values = { 0, 1, 2 }; // chord-segment frame mode (SegmentLayout.mode, read as an int)
	// Chord shape kind (slot 24): 1 to 4 a chordTemplates pick per degree, 5 any template, 6 up built from scale steps; voicing reuse kind (slot 25).
	static final int[] slot24Values = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
	static final int[] slot25Values = { 3, 7, 2 };
	// Strum offsets in ticks (slot 26).
	static final int[][] slot26Values = { {0}, {0, 10, 20}, {0, 5}, {0, 20, 40}, {0, 15, 30, 45}, {0, 30} };
	static final int[] slot27Values = { 0, 1, 2, 3 };
	// Section dynamics patterns (slot 29).
	static final int[][] slot29Values = { {0, 0, 0, 0}, {0, 0, 1, 0}, {0, 1, 0, 1}, {0, 0, 1, 1}, {0, 1, 0, 2}, {0, 1, 1, 0}, {0, 0, 0, 1}, {0, 1, 2, 0}, {0, 1, 2, 1}, {0, 1, 0, 0}, {0, 0, 1, 2}, {0, 1, 1, 1}, {0, 1, 1, 2}, {0, 1, 2, 2}, {0, 1, 2, 3} };
	/**
	 * Lists 31 to 35 are all identity lists of two to four options, each value equal to its index.
	 */
	static final int[] slot31Values = { 0, 1 };
	static final int[] slot32Values = { 0, 1, 2 };
	static final int[] slot33Values = { 0, 1, 2, 3 };
	static final int[] slot34Values = { 0, 1 };
	static final int[] slot35Values = { 0, 1, 2, 3 };
	// Row patterns of the part groups at slots 37, 40, 46 (secondary) and 43 (primary); slot 38 and its twins: unit in beats.
	static final int[][] slot37Values = { {0, 0, 0, 0}, {0, 0, 1, 0}, {0, 1, 0, 1}, {0, 0, 1, 1}, {0, 1, 0, 2}, {0, 1, 1, 0}, {0, 0, 0, 1}, {0, 1, 2, 0}, {0, 1, 2, 1}, {0, 1, 0, 0}, {0, 0, 1, 2}, {0, 1, 1, 1} };
	/**
	 * Powers of two from 1 to 16, each double the one before.
	 */
	static final int[] slot38Values = { 1, 2, 4, 8, 16 };
	/**
	 * The first 15 rows match slot29Values row for row, and the first 12 match slot37Values; then
	 * come 2- and 3-entry rows, and last 8-entry rows that all open with four zeros.
	 */
	static final int[][] slot43Values = { {0, 0, 0, 0}, {0, 0, 1, 0}, {0, 1, 0, 1}, {0, 0, 1, 1}, {0, 1, 0, 2}, {0, 1, 1, 0}, {0, 0, 0, 1}, {0, 1, 2, 0}, {0, 1, 2, 1}, {0, 1, 0, 0},
		{0, 0, 1, 2}, {0, 1, 1, 1}, {0, 1, 1, 2}, {0, 1, 2, 2}, {0, 1, 2, 3}, {0, 0}, {0, 1}, {0, 0, 0}, {0, 0, 1}, {0, 1, 0}, {0, 1, 1}, {0, 1, 2}, {0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 1}, {0, 0, 0, 0, 0, 0, 1, 0}, {0, 0, 0, 0, 0, 0, 1, 1}, {0, 0, 0, 0, 0, 0, 1, 2}, {0, 0, 0, 0, 0, 1, 0, 0}, {0, 0, 0, 0, 0, 1, 0, 1}, {0, 0, 0, 0, 0, 1, 0, 2},
		{0, 0, 0, 0, 0, 1, 1, 0}, {0, 0, 0, 0, 0, 1, 1, 1}, {0, 0, 0, 0, 0, 1, 1, 2}, {0, 0, 0, 0, 0, 1, 2, 0}, {0, 0, 0, 0, 0, 1, 2, 1}, {0, 0, 0, 0, 0, 1, 2, 2}, {0, 0, 0, 0, 0, 1, 2, 3},
		{0, 0, 0, 0, 1, 0, 0, 0}, {0, 0, 0, 0, 1, 0, 0, 1}, {0, 0, 0, 0, 1, 0, 0, 2}, {0, 0, 0, 0, 1, 0, 1, 0}, {0, 0, 0, 0, 1, 0, 1, 1}, {0, 0, 0, 0, 1, 0, 1, 2}, {0, 0, 0, 0, 1, 0, 2, 0},
		{0, 0, 0, 0, 1, 0, 2, 1}, {0, 0, 0, 0, 1, 0, 2, 2}, {0, 0, 0, 0, 1, 0, 2, 3}, {0, 0, 0, 0, 1, 1, 0, 0}, {0, 0, 0, 0, 1, 1, 0, 1}, {0, 0, 0, 0, 1, 1, 0, 2}, {0, 0, 0, 0, 1, 1, 1, 0},
		{0, 0, 0, 0, 1, 1, 1, 1}, {0, 0, 0, 0, 1, 1, 1, 2}, {0, 0, 0, 0, 1, 1, 2, 0} };

	// Pools of the part records, gathered by the option indices of their slot (2, 4, 6, 8, 10, 16, 44, 51).
	static final int[] baseLevels = { 64, 80, 96, 48, 112 };
	/**
	 * Like every array in this class, final fixes only the reference, so a write into an entry is
	 * seen by every reader of the shared table.
	 */
	static final int[] modeTable = { 0, 1, 2 };
	/**
	 * Seventeen rising values from 36 to 64; subtracting 36 from the first 13 gives pairIndex
	 * exactly.
	 */
	static final int[] pairTemplate = { 36, 38, 40, 41, 43, 45, 47, 48, 50, 52, 53, 55, 57, 59, 60, 62, 64 };
	static final int[] recordSize = { 1, 2, 3, 4, 6, 8 };
	/**
	 * Thirteen entries, the same count as noteValues and pairIndex.
	 */
	static final int[] defaultPool = { 24, 12, 48, 6, 36, 18, 72, 96, 8, 16, 9, 3, 32 };
	/**
	 * Multiples of 12 alternating in sign around 0 and growing outward: 0, then -12 and 12, then
	 * -24 and 24.
	 */
	static final int[] channelTable = { 0, -12, 12, -24, 24 };
	static final int[] blockIndex = { 0, 1, 2, 3 };
	static final int[] pairIndex = { 0, 2, 4, 5, 7, 9, 11, 12, 14, 16, 17, 19, 21 };
	static final int[] cursorTable = { 0, 1, 2, 3, 4, 5, 6, 7 };
	/**
	 * Same values as cursorTable, eight entries 0 to 7, but a separate array, so writing one
	 * leaves the other alone.
	 */
	static final int[] defaultIndices = { 0, 1, 2, 3, 4, 5, 6, 7 };
	// Note lengths in ticks, and the weights of the note-length options.
	static final int[] noteValues = { 60, 120, 240, 30, 480, 80, 160, 40, 360, 180, 90, 720, 960 };
	/**
	 * Five weights summing to 15, against the 13 note lengths above.
	 */
	static final int[] noteTable = { 4, 6, 3, 1, 1 };
	// Repeat counts of the layers at part slots 60, 63, 66, the source flag of slot 22, the row kind of slot 46; the successor of a drum part's slot 0.
	static final int[] noteShiftCounts = { 0, 1, 2, 3 };
	static final int[] layerCounts = { 0, 1, 2, 3 };
	static final int[] patternStateCounts = { 0, 1, 2 };
	/**
	 * Only the middle two of its four entries are 1.
	 */
	static final int[] sourceFlags = { 0, 1, 1, 0 };
	static final int[] rowKinds = { 0, 1, 2 };
	/**
	 * nextIndices[i] is i + 1 for i from 0 to 14 and 15 wraps to 0, so following it from any start
	 * cycles through all 16 positions.
	 */
	static final int[] nextIndices = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 0 };
	// Melody pattern picked per section (slot 22), chord labels in semitones (slot 20), rhythm rows in ticks.
	static final int[] melodyPatterns = { 3, 4, 6, 8 };
	// Note weights of the melody window (StateBox.getChordNotes, MusicLayout/SongPlayer noteTable[durationTable[pc]]):
	// 0 padded loop slots, 1..5 the chord/rhythm tones in order, 6 other scale notes, 7 the rest.
	static final int[][] stateTable = { {1, 8, 6, 6, 3, 2, 3, 0}, {2, 6, 8, 4, 4, 2, 4, 0}, {1, 6, 6, 8, 3, 3, 4, 0}, {2, 8, 4, 4, 6, 3, 4, 1}, {1, 4, 6, 6, 4, 4, 6, 1}, {3, 8, 6, 6, 2, 2, 2, 0}, {1, 6, 4, 6, 4, 6, 4, 0}, {2, 5, 5, 5, 5, 5, 5, 1}, {1, 8, 8, 4, 2, 2, 3, 0},
		{2, 6, 4, 8, 2, 2, 3, 0}, {1, 5, 6, 5, 6, 3, 5, 1}, {2, 7, 5, 7, 3, 3, 3, 0}, {1, 6, 7, 5, 3, 4, 4, 0}, {2, 4, 4, 4, 4, 4, 8, 1}, {1, 9, 3, 7, 1, 1, 2, 0}, {2, 6, 6, 6, 6, 6, 3, 0}, {1, 7, 5, 6, 4, 3, 4, 0} };
	/**
	 * Thirteen rows of two to six values, several with falling steps; the only negative value, -1,
	 * sits in row 11.
	 */
	static final int[][] defaultTable = { {0, 2, 4, 2}, {0, 1, 2, 4}, {4, 2, 0}, {0, 4, 7, 4}, {0, 0, 2, 4}, {2, 1, 0}, {0, 2, 1, 3}, {4, 5, 4, 2}, {0, 7}, {0, 2, 4, 5, 4, 2}, {7, 4, 2, 0}, {0, 1, 0, -1}, {0, 3, 2, 1} };
	/**
	 * Each of the 21 rows starts at 0 and rises strictly with every offset below 960, four times
	 * the 240-tick quarter; row 20 steps by 60 through all 16 positions.
	 */
	static final int[][] defaultSpan = { {0, 480}, {0, 240, 480, 720}, {0, 120, 240, 360, 480, 600, 720, 840}, {0, 360, 720}, {0, 240, 360, 480}, {0}, {0, 720}, {0, 240, 720},
		{0, 480, 720}, {0, 240, 480}, {0, 360, 480, 720}, {0, 180, 480, 660}, {0, 120, 240, 480, 720}, {0, 240, 600, 720}, {0, 360, 600}, {0, 160, 320, 480, 640, 800}, {0, 480, 600, 720, 840},
		{0, 120, 360, 480, 600, 840}, {0, 240, 360, 600, 720}, {0, 180, 360, 480, 720, 900}, {0, 60, 120, 180, 240, 300, 360, 420, 480, 540, 600, 660, 720, 780, 840, 900} };
	/**
	 * Seven rows under the same rule: starting at 0, rising, all below 960.
	 */
	static final int[][] tableLayout = { {0, 240, 480, 720}, {0, 480}, {0, 120, 240, 360, 480, 600, 720, 840}, {0, 360, 480}, {0, 180, 240, 420}, {0, 360, 720}, {0, 240, 360, 600} };
	// Drum bar row picks: -1 no row, n row n.
	static final int[][] tableData = { {0, 0, 0, 0}, {0, 0, 0, -1}, {0, -1, 0, -1} };
	// Chord voicings as semitones above the root.
	static final int[][] chordTemplates = { {0, 4, 7, 12, 16}, {0, 4, 7, 11, 14}, {0, 3, 7, 12, 15}, {0, 3, 7, 10, 14}, {0, 4, 7, 10, 14}, {0, 3, 7, 10, 12}, {0, 4, 7, 9, 12}, {0, 3, 6, 10, 12},
		{0, 5, 7, 12, 17}, {0, 2, 7, 12, 14}, {0, 7, 12, 16, 19}, {0, 3, 6, 9, 12}, {0, 4, 8, 12, 16}, {0, 4, 7, 10, 12}, {0, 7, 12, 15, 19} };
	// Scales as semitone steps: the seven modes, harmonic and melodic minor; and per scale index the table of columns 0 and 1.
	static final int[][] scaleTables = { {0, 2, 4, 5, 7, 9, 11}, {0, 2, 3, 5, 7, 9, 10}, {0, 1, 3, 5, 7, 8, 10}, {0, 2, 4, 6, 7, 9, 11}, {0, 2, 4, 5, 7, 9, 10}, {0, 2, 3, 5, 7, 8, 10}, {0, 1, 3, 5, 6, 8, 10},
		{0, 2, 3, 5, 7, 8, 11}, {0, 2, 3, 5, 7, 9, 11} };
	/**
	 * Column 0 of each row equals the row number 0 to 6; column 1 is 0, 7 or 8, so both stay
	 * within the nine rows of scaleTables.
	 */
	static final int[][] scaleTableIndex = { {0, 0}, {1, 8}, {2, 7}, {3, 0}, {4, 0}, {5, 7}, {6, 7} };
	// Drum patterns, 16 steps a bar, 1 a hit.
	static final int[][] hatPatterns = { {1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0}, {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, {0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0} };
	/**
	 * Both rows hit step 0; the second adds step 8, half of the 16.
	 */
	static final int[][] cymbalPatterns = { {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0} };
	/**
	 * The second row hits steps 0, 3, 4, 7, 8, 11, 12 and 15, one four-step group repeated four
	 * times.
	 */
	static final int[][] ridePatterns = { {1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0}, {1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1} };
	/**
	 * Every fill row hits steps 13 and 15; all but row 3 leave steps 0 to 7 empty.
	 */
	static final int[][] fillPatterns = { {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1}, {0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 1, 1, 1, 1}, {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1},
		{1, 0, 1, 0, 1, 0, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1} };
	/**
	 * Every bass row hits step 0, and row 1 hits each fourth step.
	 */
	static final int[][] bassPatterns = { {1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0}, {1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0}, {1, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0},
		{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0} };
	/**
	 * Both rows hit steps 4 and 12; the second adds step 7.
	 */
	static final int[][] clapPatterns = { {0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0}, {0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0} };
	/**
	 * Both rows leave steps 0 to 7 empty and hit step 15.
	 */
	static final int[][] secondFillPatterns = { {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1}, {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 1, 1, 0, 1, 1} };
	/**
	 * Each row hits step 0; rows 0 and 1 repeat every four and every two steps.
	 */
	static final int[][] beatPatterns = { {1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0}, {1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0}, {1, 0, 0, 1, 0, 0, 1, 0, 0, 0, 1, 0, 0, 1, 0, 0},
		{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0} };
	/**
	 * Rows 0 and 1 equal rows 0 and 1 of beatPatterns; rows 2 and 3 differ from it.
	 */
	static final int[][] leadPatterns = { {1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0}, {1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0}, {1, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1, 0, 0, 1, 0},
		{1, 1, 0, 1, 1, 0, 1, 0, 1, 1, 0, 1, 1, 0, 1, 0} };
	/**
	 * No tail row hits after step 8, and all hit step 0.
	 */
	static final int[][] tailPatterns = { {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0}, {1, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0} };
	/**
	 * Row 0 equals ridePatterns row 0, and row 1 equals beatPatterns row 0.
	 */
	static final int[][] kitPatterns = { {1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0}, {1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0} };
	/**
	 * Rows 0 and 1 match fillPatterns rows 0 and 2; row 2 matches none of them.
	 */
	static final int[][] kitFillPatterns = { {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1}, {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1}, {0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 1, 0, 1, 1} };
	// GM drum keys of the track events, and the option lists of the tone banks.
	static final int[] trackEvents = { 36, 38, 42, 46, 49, 51 };
	/**
	 * These option lists each hold their own indices, from 0 to one less than their length, at 4,
	 * 3, 3, 3, 11 and 7 entries.
	 */
	static final int[] opcodes = { 0, 1, 2, 3 };
	static final int[] firstOptions = { 0, 1, 2 };
	static final int[] secondOptions = { 0, 1, 2 };
	static final int[] thirdOptions = { 0, 1, 2 };
	static final int[] fourthOptions = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	static final int[] fifthOptions = { 0, 1, 2, 3, 4, 5, 6 };
	// Option tables LayoutBuilder restores the layout's slots through (resolveOption): the same tables the builders draw the slots' options from.
	static final int[] baseDirection = TableData.tickSizeOptions, beatDirection = TableData.tableEntries24, chordDirection = TableData.tableEntries41, chordSpanDirection = TableData.tableEntries42,
		firstDirection = TableData.tableFb, secondDirection = TableData.tableGb, thirdDirection = TableData.tableHb, fourthDirection = TableData.tableIb, sequenceDirection = TableData.tableEntries32;
	// Set by setMode: 0 plain, 1 rich options.
	static int optionFlag;
	/**
	 * setMode writes all three fields together, so variant mirrors optionFlag after each call;
	 * buildRow takes its own variant argument and never reads this field.
	 */
	static int variant;
	static boolean flag;
	// Bound of the repeat draw that slot 23's percentage is tested against.
	static final IntRange repeatDrawRange = new IntRange(0, 99);

	/**
	 * Private and empty, so the class serves only its static tables and helpers.
	 */
	private SongFormTables() {
	}

	/**
	 * flag is true exactly when mode is non-zero; for example, setMode(2) leaves optionFlag 2,
	 * variant 2 and flag true.
	 */
	protected static final void setMode(int mode) {
		optionFlag = mode;
		variant = mode;
		flag = mode != 0;
	}

	/**
	 * Row index of table, repeated or cut to count entries: {0,1} with count 5 gives {0,1,0,1,0}.
	 */
	protected static final int[] pickSequence(int[][] table, int index, int count) {
		// index must be a row of table. A row of length 0 makes i % row.length throw
		// ArithmeticException once count is positive, count 0 returns an empty array, and a
		// negative count throws NegativeArraySizeException.
		int[] row = table[index];
		int[] out = new int[count];
		for (int i = 0; i < count; i++)
			out[i] = row[i % row.length];
		// The result is always a new array; the table row is never written.
		return out;
	}

	/**
	 * A generated row of length entries: variant 1 rises from 0, variant 2 falls to 0, others alternate 0 and 1.
	 */
	protected static final int[] buildRow(int variant, int length) {
		// Length 4 gives {0, 1, 2, 3} for variant 1, {3, 2, 1, 0} for variant 2 and {0, 1, 0, 1}
		// for any other; length 0 returns an empty array.
		int[] row = new int[length];
		for (int i = 0; i < length; i++)
			row[i] = variant == 1 ? i : variant == 2 ? length - 1 - i : i % 2;
		return row;
	}

	/**
	 * Pitch classes above the key of root, third and fifth of the major-scale triad on degree start + degree.
	 */
	protected static final int[] getPattern(int degree, int start) {
		// Example: degree 4 and start 0 read indices 4, 6 and 8 wrapped to 1 of scaleTables[0],
		// giving {7, 11, 2}.
		int[] major = scaleTables[0];
		int[] out = new int[3];
		for (int i = 0; i < 3; i++)
			out[i] = major[ArrayUtils.floorMod(start + degree + 2 * i, 7)];
		return out;
	}
}
