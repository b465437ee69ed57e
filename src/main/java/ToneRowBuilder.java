import java.util.Vector;

/**
 * All working state is held in static fields, so calls must not overlap.
 */
public final class ToneRowBuilder {

	private static Vector sequence;

	private static int cursor;

	private static int[] degrees;

	private static CommandRow degreeStream;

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

	private static CommandRow weightStream;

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

	protected static final Vector buildSequence(Vector vector, Vector vector_, int i, int i_) {
		sequence = vector;
		cursor = ArrayUtils.getIntAt(sequence, 2);
		// Ceiling division for positive values: with 4 * 3 = 12 and 5 at index 12, (12 - 1) / 5 +
		// 1 = 3.
		int i_2_ = (ArrayUtils.getIntAt(sequence, 10) * ArrayUtils.getIntAt(sequence, 11) - 1)
				/ ArrayUtils.getIntAt(sequence, 12) + 1;
		PitchSpeller.onReset();
		int[] is = buildIndices(i, i_, i_2_);
		sequence.setElementAt(is, 21);
		MusicLayout.buildGroups(sequence, vector_);
		// Elements 24 and 25 are read as ints here, before this call and mapRows replace them with
		// arrays, so this order must stay.
		sequence.setElementAt(expandChords(is, ArrayUtils.getIntAt(sequence, 24),
				ArrayUtils.getIntAt(sequence, 25)), 24);
		sequence.setElementAt(mapRows(is), 25);
		return sequence;
	}

	private static final int[] buildIndices(int i, int i_, int i_3_) {
		degrees = null;
		degrees = new int[9];
		int i_5_ = ArrayUtils.getIntAt(sequence, 15);
		degreeStream = (CommandRow) RuntimeDebugState.retain(degreeStream);
		degreeStream = ((CommandRow) sequence.elementAt(16));
		degreeStream = (CommandRow) degreeStream.copy();
		int start = i_5_;
		if (cursor > 41 && cursor < 49 && cursor != 45 && (i_ != 0 || i != 0)) {
			start = degreeStream.nextIndex();
		}
		degreeStream.markUsed(start);
		degrees[0] = start;
		int i_6_ = degrees.length;
		int i_7_;
		if (cursor > 79 && cursor < 90) {
			// Step by +3 or +5 scale degrees, otherwise draw from the stream.
			for (i_7_ = 1; i_7_ < i_6_; i_7_++) {
				if (RandomUtil.nextBoundedInt(99) < 70) {
					degrees[i_7_] = (degrees[i_7_ - 1] + 3) % 7;
				} else if (RandomUtil.nextBoundedInt(99) < 85) {
					degrees[i_7_] = (degrees[i_7_ - 1] + 5) % 7;
				} else {
					degrees[i_7_] = degreeStream.nextIndex();
				}
			}
		} else {
			for (i_7_ = 1; i_7_ < i_6_; i_7_++) {
				degrees[i_7_] = SongFormTables.slot16Values[degreeStream.nextIndex()];
			}
			// This branch fills the i_3_ slots with a fixed 12-entry row of the start degree and the
			// degrees 3 and 4 above it, repeated or cut short, one entry a slot as the other rows.
			if (cursor > 31 && cursor < 36) {
				int i_12_ = i_5_;
				int i_9_ = (i_5_ + 3) % 7;
				int i_11_ = (i_5_ + 4) % 7;
				int[] bars = new int[] {
						i_12_, i_12_, i_12_, i_12_, i_9_, i_9_, i_12_, i_12_, i_11_,
						i_11_, i_9_, i_9_ };
				if (RandomUtil.nextBoundedInt(1) > 0) {
					bars = new int[] {
							i_12_, i_9_, i_12_, i_12_, i_9_, i_9_, i_12_, i_12_, i_11_,
							i_9_, i_12_, i_11_ };
				}
				int[] is = new int[i_3_];
				for (int i_13_ = 0; i_13_ < i_3_; i_13_++) {
					is[i_13_] = bars[i_13_ % bars.length];
				}
				return is;
			}
		}
		primaryTable = null;
		primaryTable = ((int[]) sequence.elementAt(17));
		int i_10_ = primaryTable.length;
		secondaryTable = null;
		secondaryTable = ((int[]) sequence.elementAt(18));
		int i_8_ = secondaryTable.length;
		int[] is = new int[i_3_];
		for (int i_13_ = 0; i_13_ < i_3_; i_13_++) {
			// Each product of the two table entries must lie in 0..8 to index degrees, and both
			// tables cycle through their lengths.
			is[i_13_] = (degrees[(primaryTable[i_13_ % i_10_] * secondaryTable[i_13_ % i_8_])]);
		}
		return is;
	}

	protected static final int[][] expandChords(int[] is, int i, int i_14_) {
		int i_16_ = is.length;
		int[][] is_17_ = new int[i_16_][];
		currentRow = null;
		indexList = ArrayUtils.clearVector(indexList);
		indexList = new Vector();
		patternList = ArrayUtils.clearVector(patternList);
		patternList = new Vector();
		// Banks exist only for i_14_ from 2 to 6, which is the only range where they are read
		// below.
		if (i_14_ > 1 && i_14_ != 7) {
			// One pattern bank per distinct degree.
			for (int i_18_ = 0; i_18_ < i_16_; i_18_++) {
				if (ArrayUtils.indexOfInt(indexList, is[i_18_]) == -1) {
					ArrayUtils.appendInt(indexList, is[i_18_]);
					patternList.addElement(buildPatterns(is[i_18_], i, i_14_));
				}
			}
		}
		for (int i_18_ = 0; i_18_ < i_16_; i_18_++) {
			int i_19_ = is[i_18_];
			if (i_14_ < 2) {
				// Below 2 the first row's shape is reused for every degree.
				if (i_18_ == 0)
					currentRow = pickScale(i_19_, i);
			} else if (i_14_ < 7) {
				currentRow = ((PatternBank) patternList
						.elementAt(ArrayUtils.indexOfInt(indexList, i_19_)))
						.pickRandom();
			} else {
				currentRow = pickScale(i_19_, i);
			}
			int i_20_ = currentRow.length;
			mappedRow = null;
			mappedRow = new int[i_20_];
			for (int i_21_ = 0; i_21_ < i_20_; i_21_++) {
				// At 0 the shapes are kept raw, and otherwise each is spelled against its own
				// degree.
				if (i_14_ == 0) {
					mappedRow[i_21_] = currentRow[i_21_];
				} else {
					mappedRow[i_21_] = (PitchSpeller.spellNote(currentRow[i_21_], i_19_, true));
				}
			}
			is_17_[i_18_] = mappedRow;
		}
		return is_17_;
	}

	private static final PatternBank buildPatterns(int i, int i_21_, int i_22_) {
		patternCache = null;
		patternCache = new int[4][];
		patternTemp = null;
		for (int i_24_ = 0; i_24_ < 4; i_24_++) {
			// Fresh shapes by i_22_: 2 repeats slot 0 in every slot, 3 fills slots 2 and 3 from
			// slot 0, 4 fills them from slot 1, 5 copies slot 1 into slot 2, and 6 copies slot 3
			// into slot 2.
			if (i_24_ == 0 || (i_22_ != 2 && (i_24_ == 1 || (i_24_ == 3 && i_22_ > 4)))) {
				patternTemp = pickScale(i, i_21_);
			} else if (i_22_ == 3) {
				patternTemp = patternCache[0];
			} else if (i_22_ == 4 || i_22_ == 5) {
				patternTemp = patternCache[1];
			}
			patternCache[i_24_] = patternTemp;
		}
		if (i_22_ == 6) {
			patternCache[2] = patternCache[3];
		}
		return new PatternBank(patternCache);
	}

	private static final int[] pickScale(int i, int i_25_) {
		// Below 6 a stored template is used, and from 6 up the offsets are built.
		if (i_25_ < 6)
			return (SongFormTables.chordTemplates[pickInterval(i_25_, i)]);
		return (buildOffsets(i_25_));
	}

	private static final int pickInterval(int i, int i_26_) {
		if (i < 5) {
			int i_2_;
			if (i == 1)
				i_2_ = RandomUtil.nextBoundedInt(stepTable[i_26_].length - 1);
			else {
				// Values 2, 3 and 4 select columns 0, 1 and 2.
				i_2_ = i - 2;
			}
			return stepTable[i_26_][i_2_];
		}
		return RandomUtil.nextBoundedInt(SongFormTables.chordTemplates.length - 1);
	}

	private static final int[] buildOffsets(int i) {
		int[] is = new int[5];
		int i_28_ = 0;
		scaleSteps = null;
		if (i < 9) {
			// Below 9 the steps are diatonic semitones, and otherwise all 12 are used.
			scaleSteps = (new int[] { 0, 2, 4, 5, 7, 9, 11 });
		} else {
			scaleSteps = (new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 });
		}
		weights = null;
		weights = new int[scaleSteps.length];
		ArrayUtils.fill(weights, 1);
		if (i == 6 || i == 7 || i == 9) {
			if (i == 7) {
				weights[6] = 3;
			} else {
				// Start from the root triad.
				is[0] = 0;
				is[1] = 4;
				is[2] = 7;
				i_28_ = 3;
			}
			// The excluded indices are exactly 0, 4 and 7 semitones (diatonic index 2, chromatic
			// index 7), so drawn tones avoid the triad.
			weights[0] = -1;
			weights[4] = -1;
			weights[(i == 9 ? 7 : 2)] = -1;
		}
		weightStream = (CommandRow) RuntimeDebugState.retain(weightStream);
		weightStream = new CommandRow(weights);
		for (int i_29_ = i_28_; i_29_ < 5; i_29_++) {
			if (i == 7 && i_29_ == 4) {
				int i_32_ = RandomUtil.nextBoundedInt(2);
				// 0 maps to 0, 1 maps to 4, and any other value maps to 7.
				is[i_29_] = i_32_ == 0 ? 0 : (i_32_ == 1 ? 4 : 7);
			} else {
				int i_31_ = weightStream.nextIndex();
				is[i_29_] = scaleSteps[i_31_];
				weightStream.markUsed(i_31_);
			}
		}
		return is;
	}

	private static final int[][] mapRows(int[] is) {
		int i = is.length;
		int[][] is_35_ = new int[i][];
		storedRows = null;
		// This must hold at least is.length rows.
		storedRows = ((int[][]) sequence.elementAt(23));
		storedRow = null;
		for (int i_36_ = 0; i_36_ < i; i_36_++) {
			storedRow = storedRows[i_36_];
			is_35_[i_36_] = filterPitches(storedRow, is[i_36_]);
		}
		return is_35_;
	}

	protected static final int[] filterPitches(int[] is, int i) {
		pitchClasses = ArrayUtils.clearVector(pitchClasses);
		pitchClasses = new Vector();
		int i_38_ = is.length;
		for (int i_39_ = 0; i_39_ < i_38_; i_39_++) {
			int i_40_ = (PitchSpeller.spellNote(is[i_39_], i * -1, true) % 12);
			// Skip tones 0, 4 or 7 semitones above i; keep each other pitch class once.
			if (i_40_ != 0 && i_40_ != 4 && i_40_ != 7) {
				boolean bool_41_ = false;
				for (int i_42_ = 0; i_42_ < pitchClasses.size(); i_42_++) {
					// The dedupe compares the untransposed pitch class.
					if (is[i_39_] % 12 == ArrayUtils.getIntAt(pitchClasses, i_42_)) {
						bool_41_ = true;
						break;
					}
				}
				if (!bool_41_)
					ArrayUtils.appendInt(pitchClasses, is[i_39_] % 12);
			}
		}
		i_38_ = pitchClasses.size();
		// Null when every tone was skipped, and mapRows stores it as is.
		if (i_38_ <= 0)
			return null;
		int[] is_43_ = new int[i_38_];
		for (int i_39_ = 0; i_39_ < i_38_; i_39_++) {
			is_43_[i_39_] = ArrayUtils.getIntAt(pitchClasses, i_39_);
		}
		return is_43_;
	}

}
