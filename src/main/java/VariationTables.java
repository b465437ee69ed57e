/**
 * VariationBuilder's variation tables: the song slot each item type varies (19 key, 20 mode, 30 the
 * melody flag), and the offsets added to the key (mod 12) or the mode (mod 7).
 */
public final class VariationTables {

	/**
	 * typeChoice.nextIndex() indexes this table, so the WeightedChoice in slot 31 needs six
	 * entries. Slot 19 fills three of them, slot 20 two and slot 30 one.
	 */
	static final int[] attributeSlots = { 19, 20, 30, 19, 20, 19 };
	static final int[] keyOffsets = { 0, 7, 5, 2, 10, 9, 3, 4, 8, 11, 1, 6 };
	static final int[] modeOffsets = { 0, 4, 3, 5, 2, 1, 6 };

	private VariationTables() {
	}
}
