/*
 * Builds the harmonic part of a song record held in a Vector: a row of scale degrees, one chord
 * row per degree, and for each stored pitch row the pitch classes outside its root's triad.
 * buildSequence sets the static sequence and cursor, which buildIndices and mapRows read, so those
 * two only work inside it. Working arrays and streams are static fields, so two builds running at
 * once would overwrite each other. Results go back into the record at elements 21, 24 and 25.
 */
import java.util.Vector;

public final class ToneRowBuilder {

	/**
	 * Song record of the current build, read by element index; set at the start of buildSequence.
	 */
	private static Vector sequence;

	/**
	 * Element 2 of the record; its range picks which rule buildIndices uses for the degrees.
	 */
	private static int cursor;

	/**
	 * Nine candidate degrees; buildIndices picks roots from them through the tables in elements 17
	 * and 18.
	 */
	private static int[] degrees;

	private static WeightedChoice degreeStream;

	private static int[] primaryTable;

	private static int[] secondaryTable;

	private static int[] currentRow;

	private static Vector indexList;

	private static Vector patternList;

	private static int[] mappedRow;

	private static int[][] patternCache;

	private static int[] patternTemp;

	private static int[] scaleSteps;

	private static int[] weights;

	private static WeightedChoice weightStream;

	private static int[][] storedRows;

	private static int[] storedRow;

	private static Vector pitchClasses;

	// For each scale degree, the candidate indices into SongFormTables.chordTemplates.
	private static final int[][] stepTable = {
			{ 1, 10, 9 },
			{ 3, 10, 1 },
			{ 14, 5, 7 },
			{ 1, 3, 0 },
			{ 3, 10, 12 },
			{ 3, 14, 10 },
			{ 3, 10, 14 } };

	protected static final Vector buildSequence(Vector item, Vector drumSlots, int slot, int row) {
		sequence = item;
		cursor = ArrayUtils.getIntAt(sequence, 2);
		// For positive values this is element 10 times element 11 over element 12, rounded up: 4,
		// 4 and 3 give (16 - 1) / 3 + 1 = 6 roots.
		int count = (ArrayUtils.getIntAt(sequence, 10) * ArrayUtils.getIntAt(sequence, 11) - 1)
				/ ArrayUtils.getIntAt(sequence, 12) + 1;
		PitchSpeller.onReset();
		int[] roots = buildIndices(slot, row, count);
		sequence.setElementAt(roots, 21);
		MusicLayout.buildGroups(sequence, drumSlots);
		// Shape and variation are read from elements 24 and 25 before those elements are replaced;
		// running the next line first would leave element 25 holding rows instead of the
		// variation.
		sequence.setElementAt(expandChords(roots, ArrayUtils.getIntAt(sequence, 24),
				ArrayUtils.getIntAt(sequence, 25)), 24);
		sequence.setElementAt(mapRows(roots), 25);
		return sequence;
	}

	private static final int[] buildIndices(int slot, int row, int count) {
		degrees = null;
		degrees = new int[9];
		int startDegree = ArrayUtils.getIntAt(sequence, 15);
		degreeStream = (WeightedChoice) RuntimeDebugState.retain(degreeStream);
		degreeStream = ((WeightedChoice) sequence.elementAt(16));
		// Draws and markUsed act on the result of copy(), not on element 16 itself.
		degreeStream = (WeightedChoice) degreeStream.copy();
		int start = startDegree;
		// Cursors 42 to 48 other than 45 draw the first degree from the stream unless slot and row
		// are both 0; in every other case element 15 starts the row.
		if (cursor > 41 && cursor < 49 && cursor != 45 && (row != 0 || slot != 0)) {
			start = degreeStream.nextIndex();
		}
		degreeStream.markUsed(start);
		degrees[0] = start;
		int degreeCount = degrees.length;
		int i;
		if (cursor > 79 && cursor < 90) {
			// Step by +3 or +5 scale degrees, otherwise draw from the stream.
			for (i = 1; i < degreeCount; i++) {
				// The two thresholds use separate draws, so the +5 step needs the first draw to
				// miss 70 and a second one to fall under 85.
				if (RandomUtil.nextBoundedInt(99) < 70) {
					degrees[i] = (degrees[i - 1] + 3) % 7;
				} else if (RandomUtil.nextBoundedInt(99) < 85) {
					degrees[i] = (degrees[i - 1] + 5) % 7;
				} else {
					degrees[i] = degreeStream.nextIndex();
				}
			}
		} else {
			for (i = 1; i < degreeCount; i++) {
				// Other cursors map each stream index through SongFormTables.slot16Values.
				degrees[i] = SongFormTables.slot16Values[degreeStream.nextIndex()];
			}
			// This branch fills the count slots with a fixed 12-entry row of the start degree and the
			// degrees 3 and 4 above it, repeated or cut short, one entry a slot as the other rows.
			if (cursor > 31 && cursor < 36) {
				int tonic = startDegree;
				int subdominant = (startDegree + 3) % 7;
				int dominant = (startDegree + 4) % 7;
				int[] bars = new int[] {
						tonic, tonic, tonic, tonic, subdominant, subdominant, tonic, tonic, dominant,
						dominant, subdominant, subdominant };
				if (RandomUtil.nextBoundedInt(1) > 0) {
					bars = new int[] {
							tonic, subdominant, tonic, tonic, subdominant, subdominant, tonic, tonic, dominant,
							subdominant, tonic, dominant };
				}
				int[] roots = new int[count];
				for (int j = 0; j < count; j++) {
					roots[j] = bars[j % bars.length];
				}
				return roots;
			}
		}
		primaryTable = null;
		primaryTable = ((int[]) sequence.elementAt(17));
		int primaryLength = primaryTable.length;
		secondaryTable = null;
		secondaryTable = ((int[]) sequence.elementAt(18));
		int secondaryLength = secondaryTable.length;
		int[] roots = new int[count];
		for (int j = 0; j < count; j++) {
			// Products of the two tables must stay within 0 to 8: with tables {0, 1, 2} and {1,
			// 2}, roots 0 to 3 take degrees 0, 2, 2 and 0.
			roots[j] = (degrees[(primaryTable[j % primaryLength] * secondaryTable[j % secondaryLength])]);
		}
		return roots;
	}

	/**
	 * Shape chooses how each row is made (see pickScale); variation chooses how rows repeat over
	 * equal degrees and whether they are spelled against the root.
	 */
	protected static final int[][] expandChords(int[] roots, int shape, int variation) {
		int count = roots.length;
		int[][] chords = new int[count][];
		currentRow = null;
		indexList = ArrayUtils.clearVector(indexList);
		indexList = new Vector();
		patternList = ArrayUtils.clearVector(patternList);
		patternList = new Vector();
		// Banks exist only for variation from 2 to 6, which is the only range where they are read
		// below.
		if (variation > 1 && variation != 7) {
			// One pattern bank per distinct degree.
			for (int i = 0; i < count; i++) {
				// indexList and patternList grow together, so a degree's position in one finds its
				// bank in the other.
				if (ArrayUtils.indexOfInt(indexList, roots[i]) == -1) {
					ArrayUtils.appendInt(indexList, roots[i]);
					patternList.addElement(buildPatterns(roots[i], shape, variation));
				}
			}
		}
		for (int i = 0; i < count; i++) {
			int root = roots[i];
			if (variation < 2) {
				// Below 2 the first row's shape is reused for every degree.
				if (i == 0)
					currentRow = pickScale(root, shape);
			} else if (variation < 7) {
				currentRow = ((PatternBank) patternList
						.elementAt(ArrayUtils.indexOfInt(indexList, root)))
						.pickRandom();
			} else {
				currentRow = pickScale(root, shape);
			}
			int size = currentRow.length;
			mappedRow = null;
			// A new array for each root, so chords never share the template arrays pickScale can
			// return, even when currentRow is reused.
			mappedRow = new int[size];
			for (int j = 0; j < size; j++) {
				if (variation == 0) {
					mappedRow[j] = currentRow[j];
				} else {
					// Variation 0 keeps raw values; any other variation spells each value against
					// this row's root.
					mappedRow[j] = (PitchSpeller.spellNote(currentRow[j], root, true));
				}
			}
			chords[i] = mappedRow;
		}
		return chords;
	}

	private static final PatternBank buildPatterns(int root, int shape, int variation) {
		patternCache = null;
		patternCache = new int[4][];
		patternTemp = null;
		for (int slot = 0; slot < 4; slot++) {
			// Fresh shapes by variation: 2 repeats slot 0 in every slot, 3 fills slots 2 and 3 from
			// slot 0, 4 fills them from slot 1, 5 copies slot 1 into slot 2, and 6 copies slot 3
			// into slot 2.
			if (slot == 0 || (variation != 2 && (slot == 1 || (slot == 3 && variation > 4)))) {
				patternTemp = pickScale(root, shape);
			} else if (variation == 3) {
				patternTemp = patternCache[0];
			} else if (variation == 4 || variation == 5) {
				patternTemp = patternCache[1];
			}
			patternCache[slot] = patternTemp;
		}
		// For variation 6 none of the branches above runs for slot 2, so patternTemp still holds
		// slot 1's shape there; this line replaces it with slot 3's.
		if (variation == 6) {
			patternCache[2] = patternCache[3];
		}
		return new PatternBank(patternCache);
	}

	/**
	 * Shapes below 6 return a row of SongFormTables.chordTemplates itself; shape 6 and up build
	 * five new offsets.
	 */
	private static final int[] pickScale(int root, int shape) {
		if (shape < 6)
			return (SongFormTables.chordTemplates[pickInterval(shape, root)]);
		return (buildOffsets(shape));
	}

	private static final int pickInterval(int shape, int root) {
		// Root indexes stepTable, so it must be 0 to 6. Shape 1 takes a column from
		// nextBoundedInt(2), shapes 2, 3 and 4 take columns 0, 1 and 2, and shape 5 any template:
		// root 2 with shape 3 gives stepTable[2][1] = 5.
		if (shape < 5) {
			int column;
			if (shape == 1)
				column = RandomUtil.nextBoundedInt(stepTable[root].length - 1);
			else {
				column = shape - 2;
			}
			return stepTable[root][column];
		}
		return RandomUtil.nextBoundedInt(SongFormTables.chordTemplates.length - 1);
	}

	private static final int[] buildOffsets(int shape) {
		int[] offsets = new int[5];
		int first = 0;
		scaleSteps = null;
		// Shapes 6 to 8 draw from the seven major-scale semitone steps, 9 and up from all twelve.
		if (shape < 9) {
			scaleSteps = (new int[] { 0, 2, 4, 5, 7, 9, 11 });
		} else {
			scaleSteps = (new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 });
		}
		weights = null;
		weights = new int[scaleSteps.length];
		ArrayUtils.fill(weights, 1);
		if (shape == 6 || shape == 7 || shape == 9) {
			// Shape 7 gives step 6, which is 11 semitones, weight 3.
			if (shape == 7) {
				weights[6] = 3;
			} else {
				// Start from the root triad.
				offsets[0] = 0;
				offsets[1] = 4;
				offsets[2] = 7;
				first = 3;
			}
			// The -1 weights sit on the steps holding 0, 4 and 7 semitones, which are indices 0, 4
			// and 2 of the seven-step scale and 0, 4 and 7 of the chromatic one.
			weights[0] = -1;
			weights[4] = -1;
			weights[(shape == 9 ? 7 : 2)] = -1;
		}
		weightStream = (WeightedChoice) RuntimeDebugState.retain(weightStream);
		weightStream = new WeightedChoice(weights);
		for (int i = first; i < 5; i++) {
			// Shape 7 ends on a triad tone: a draw of 0 gives 0, 1 gives 4, anything else 7.
			if (shape == 7 && i == 4) {
				int pick = RandomUtil.nextBoundedInt(2);
				offsets[i] = pick == 0 ? 0 : (pick == 1 ? 4 : 7);
			} else {
				int step = weightStream.nextIndex();
				offsets[i] = scaleSteps[step];
				weightStream.markUsed(step);
			}
		}
		// Shape 6, for example, yields {0, 4, 7, a, b} with a and b drawn from the steps 2, 5, 9
		// and 11.
		return offsets;
	}

	private static final int[][] mapRows(int[] roots) {
		int count = roots.length;
		int[][] rows = new int[count][];
		storedRows = null;
		// This must hold at least roots.length rows.
		storedRows = ((int[][]) sequence.elementAt(23));
		storedRow = null;
		for (int i = 0; i < count; i++) {
			storedRow = storedRows[i];
			// Row i of element 23 is filtered against root i.
			rows[i] = filterPitches(storedRow, roots[i]);
		}
		return rows;
	}

	/**
	 * Returns pitch classes in first-seen order, each once, or null when every pitch was skipped.
	 */
	protected static final int[] filterPitches(int[] pitches, int root) {
		pitchClasses = ArrayUtils.clearVector(pitchClasses);
		pitchClasses = new Vector();
		int count = pitches.length;
		for (int i = 0; i < count; i++) {
			// The interval comes from spelling the pitch against the negated root, while the class
			// stored below is the pitch's own value mod 12.
			int interval = (PitchSpeller.spellNote(pitches[i], root * -1, true) % 12);
			// Skip tones 0, 4 or 7 semitones above root; keep each other pitch class once.
			if (interval != 0 && interval != 4 && interval != 7) {
				boolean seen = false;
				for (int j = 0; j < pitchClasses.size(); j++) {
					if (pitches[i] % 12 == ArrayUtils.getIntAt(pitchClasses, j)) {
						seen = true;
						break;
					}
				}
				if (!seen)
					ArrayUtils.appendInt(pitchClasses, pitches[i] % 12);
			}
		}
		count = pitchClasses.size();
		// An empty result is returned as null, not as a zero-length array.
		if (count <= 0)
			return null;
		int[] result = new int[count];
		for (int i = 0; i < count; i++) {
			result[i] = ArrayUtils.getIntAt(pitchClasses, i);
		}
		return result;
	}

}
