/**
 * Option lists of the part-level slots that RowPresets and CommandTableBuilder fill; most are read
 * only for their length, which is the number of options of the slot.
 */
public final class TableData {

	// Slots whose record gathers a pool from SongFormTables take the pool's length.
	static final int[] baseLevelOptions = new int[SongFormTables.baseLevels.length];
	/**
	 * new int[n] holds n zeros, so these arrays carry only a count: a pool of 5 entries gives {0,
	 * 0, 0, 0, 0}. Reading SongFormTables here initializes that class before TableData.
	 */
	static final int[] modeOptions = new int[SongFormTables.modeTable.length];
	static final int[] pairTemplateOptions = new int[SongFormTables.pairTemplate.length];
	static final int[] recordSizeOptions = new int[SongFormTables.recordSize.length];
	static final int[] defaultPoolOptions = new int[SongFormTables.defaultPool.length];
	static final int[] channelOptions = new int[SongFormTables.channelTable.length];
	static final int[] stateOptions = new int[SongFormTables.stateTable.length];
	static final int[] melodyPatternOptions = new int[SongFormTables.melodyPatterns.length];
	static final int[] blockIndexOptions = new int[SongFormTables.blockIndex.length];
	static final int[] noteShiftCountOptions = new int[SongFormTables.noteShiftCounts.length];
	static final int[] layerCountOptions = new int[SongFormTables.layerCounts.length];
	static final int[] patternStateCountOptions = new int[SongFormTables.patternStateCounts.length];
	static final int[] rowKindOptions = new int[SongFormTables.rowKinds.length];
	// Option indices of the other slots.
	static final int[] tableP = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
	static final int[] tableR = { 0, 1, 2, 3, 4, 5 };
	static final int[] tableS = { 0, 1, 2 };
	static final int[] tableT = { 0, 1, 2, 3, 4 };
	/**
	 * Unlike the index tables, these entries are values: each one doubles the last, from a quarter
	 * beat at 6 to four beats at 96.
	 */
	static final int[] tickSizeOptions = { 6, 12, 24, 48, 96 }; // part slot 33: tick size (24 a beat), LayoutBuilder resolveOption(33, SongFormTables.baseDirection)
	/**
	 * Likewise, tableEb gives 11 options, tableFb 4, tableGb 7 and tableRb below 21.
	 */
	static final int[] tableEb = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	static final int[] tableFb = { 0, 1, 2, 3 };
	static final int[] tableGb = { 0, 1, 2, 3, 4, 5, 6 };
	static final int[] tableHb = { 0, 1, 2 };
	static final int[] tableIb = { 0, 1, 2 };
	static final int[] tableQb = { 0, 1, 2, 3, 4, 5, 6 };
	static final int[] tableRb = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };
	static final int[] tableVb = { 0, 1 };
	/**
	 * These four give 11, 9, 11 and 7 options.
	 */
	static final int[] tableEntries24 = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	static final int[] tableEntries32 = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	static final int[] tableEntries41 = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	static final int[] tableEntries42 = { 0, 1, 2, 3, 4, 5, 6 };
	// Weights of the slot-34 options.
	static final int[] tableKb = { 3, 2, 1 };

	/**
	 * Private and empty, so the class serves only as a holder of static tables.
	 */
	private TableData() {
	}
}
