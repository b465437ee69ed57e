/**
 * Option lists of the part-level slots that RowPresets and CommandTableBuilder fill; most are read
 * only for their length, which is the number of options of the slot.
 */
public final class TableData {

	// Slots whose record gathers a pool from Tables2 take the pool's length.
	static final int[] tableU = new int[Tables2.baseLevels.length];
	static final int[] tableV = new int[Tables2.modeTable.length];
	static final int[] tableW = new int[Tables2.pairTemplate.length];
	static final int[] tableX = new int[Tables2.recordSize.length];
	static final int[] tableQ = new int[Tables2.defaultPool.length];
	static final int[] tableO = new int[Tables2.channelTable.length];
	static final int[] tableAb = new int[Tables2.stateTable.length];
	static final int[] tablePb = new int[Tables2.melodyPatterns.length];
	static final int[] tableZ = new int[Tables2.blockIndex.length];
	static final int[] tableNb = new int[Tables2.noteShiftCounts.length];
	static final int[] tableMb = new int[Tables2.layerCounts.length];
	static final int[] tableLb = new int[Tables2.patternStateCounts.length];
	static final int[] tableEntries46 = new int[Tables2.rowKinds.length];
	// Option indices of the other slots.
	static final int[] tableP = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
	static final int[] tableR = { 0, 1, 2, 3, 4, 5 };
	static final int[] tableS = { 0, 1, 2 };
	static final int[] tableT = { 0, 1, 2, 3, 4 };
	static final int[] tableY = { 6, 12, 24, 48, 96 }; // part slot 33: tick size (24 a beat), LayoutBuilder resolveOption(33, Tables2.baseDirection)
	static final int[] tableEb = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	static final int[] tableFb = { 0, 1, 2, 3 };
	static final int[] tableGb = { 0, 1, 2, 3, 4, 5, 6 };
	static final int[] tableHb = { 0, 1, 2 };
	static final int[] tableIb = { 0, 1, 2 };
	static final int[] tableQb = { 0, 1, 2, 3, 4, 5, 6 };
	static final int[] tableRb = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };
	static final int[] tableVb = { 0, 1 };
	static final int[] tableEntries24 = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	static final int[] tableEntries32 = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	static final int[] tableEntries41 = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	static final int[] tableEntries42 = { 0, 1, 2, 3, 4, 5, 6 };
	// Weights of the slot-34 options.
	static final int[] tableKb = { 3, 2, 1 };

	private TableData() {
	}
}
