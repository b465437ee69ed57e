/**
 * Builds a NodeList of option entries for one part item, chosen by the static depth threshold.
 * build records the item's low and high bounds in slots 0 and 1, then runs eight encoders in a
 * fixed order. Three of them pass a kind and optional row groups to configureStage,
 * storeEntryStage or configureSet, picking a band by limits that only rise and drawing a random
 * kind past the last band. The other five each build one WeightedChoice in SharedState.current,
 * adjust it by depth and store it at slot 24, 32, 41, 42 or 46 (slot 41 only with the flag clear),
 * then clear the field.
 */
final class AdlibTableBuilder extends AbstractBase
{

	/**
	 * Fills out from item's fields 3 and 4 and the static threshold. table and threshold are static
	 * and are set first because every encode step reads them, so two builds must not overlap.
	 */
	protected static final NodeList build(NodeList out, TypedVector item, int optionIdx) {
		table = out;
		threshold = optionIdx;

		// Fields 3 and 4 are read only once; encodeSecond receives them as arguments, and no other
		// encoder sees them.
		int low = ArrayUtils.getIntAt(item, 3);
		int high = ArrayUtils.getIntAt(item, 4);

		// Slots 0 and 1 keep the raw low and high bounds; the encoders below fill slots 24, 32,
		// 41, 42 and 46.
		ArrayUtils.setIntAt(table, 0, low);
		ArrayUtils.setIntAt(table, 1, high);

		// Each encoder reads ObjectCodec.abortFlag on its own, so different steps of one build can
		// see different flag values if the flag changes meanwhile.
		encodeFirst();

		encodeSecond(low, high);

		encodeThird();

		encodeSlot32();

		encodeSlot46();

		encodeSlot24();

		encodeSlot41();

		encodeSlot42();

		finish();
		return table;
	}

	protected static final void finish() {

	}

	// Each depth threshold selects the entry to add; past the last one a random kind is used.
	protected static final void encodeFirst() {
		// The flag is read once, so every branch of one call sees the same value.
		boolean abort = ObjectCodec.abortFlag;
		// With the flag clear the bands run as follows: below 80 gives kind 9; 80–89 gives kind 2
		// with rows; 90–94, 100 and 110 give kind 0 bare; 95–99 give kind 0 with three groups.
		int pos = threshold;
		// Limits only ascend, so each branch covers the half-open band from the previous limit up
		// to its own.
		int limit = 80;
		if (!abort) {
			if (pos < limit) {
				configureStage(9, null);
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 90;
		}
		if (!abort) {
			// For example, depth 85 fails 85 < 80, limit moves to 90, and the method stops here
			// with kind 2.
			if (pos < limit) {
				configureStage(2, new int[][] { { 10 }, { 1 },
						{ 1, 2, 10 } });
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 95;
		}
		if (!abort) {
			if (pos < limit) {
				configureStage(0, null);
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 100;
		}
		if (!abort) {
			if (pos < limit) {
				configureStage(0, new int[][] { { 10 }, { 3 },
						{ 0, 10 }, { 10 }, { 3 }, { 1, 10 },
						{ 16 }, { 3 }, { 2, 10 } });
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 101;
		}
		if (!abort) {
			if (pos < limit) {
				configureStage(0, null);
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 110;
		}
		if (!abort) {
			if (pos < limit) {
				// Depths 101 to 109 give offsets 0 to 8; depth 105 gives {4, 10}.
				configureStage(0, new int[][] { { 10 }, { 3 },
						{ threshold - 101, 10 } });
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 111;
		}
		if (!abort) {
			if (pos < limit) {
				configureStage(0, null);
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 120;
		}
		if (!abort) {
			if (pos < limit) {
				// Depths 111 to 119 give offsets 0 to 8; depth 115 gives {4, 10}.
				configureStage(0, new int[][] { { 10 },
						{ 3 },
						{ threshold - 111, 10 } });
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 122;
		}
		if (!abort) {
			if (pos < limit) {
				// Depths 120–121 and 122–123 share the {16} and {49} groups and differ in the
				// first value list and the final {7} or {0}.
				configureStage(0, new int[][] {
						{ 10 }, { 1 }, { 0, 1, 8, 9 },
						{ 16 }, { 3 }, { 3, 5 },
						{ 49 }, { 1 }, { 7 } });
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 124;
		}
		if (!abort) {
			if (pos < limit) {
				configureStage(0, new int[][] {
						{ 10 }, { 1 }, { 5, 6, 7, 12 },
						{ 16 }, { 3 }, { 3, 5 },
						{ 49 }, { 1 }, { 0 } });
				if (!abort)
					return;
			}
			pos = threshold;
			if (abort) {
				configureStage(pos, null);
				return;
			}
			limit = 127;
		}
		// With the flag clear, only depths 124 and above reach this line, and limit is then 127.
		if (pos < limit) {
			// Depths 124 to 126 give 9 to 11, continuing after the range above; depth 125 gives
			// {10, 10}.
			configureStage(0, new int[][] { { 10 },
					{ 3 }, { threshold - 124 + 9, 10 } });
			if (!abort)
				return;
		}
		// From depth 127 upward the kind is drawn with bound 13 and no rows are given.
		pos = RandomUtil.nextBoundedInt(13);
		configureStage(pos, null);
	}

	/**
	 * Same banded scheme as encodeFirst, but every entry also carries the item's low and high
	 * bounds.
	 */
	protected static final void encodeSecond(int low, int high) {
		boolean abort = ObjectCodec.abortFlag;
		// Bands with the flag clear: below 55 gives kind 2 with one group; 55–59 gives kind 2 with
		// two groups; 60–80 gives kind 6 bare; 81–89 gives a rolled kind 6; 90–99 gives kind 1;
		// 100–121 gives kind 0 bare; 122–123 gives kind 1 with rows; 124–126 gives kind 0 bare.
		int pos = threshold;
		int limit = 55;
		if (!abort) {
			if (pos < limit) {
				// low and high pass unchanged to every storeEntryStage call in this method.
				storeEntryStage(2, new int[][] { { 63 }, { 1 },
						{ 2, 3 } }, low, high);
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 60;
		}
		if (!abort) {
			if (pos < limit) {
				storeEntryStage(2, new int[][] {
						{ 63 }, { 1 }, { 1, 2 },
						{ 22 }, { 1 }, { 0 } }, low, high);
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 81;
		}
		if (!abort) {
			if (pos < limit) {
				storeEntryStage(6, null, low, high);
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 90;
		}
		if (!abort) {
			if (pos < limit) {
				// In the 81 to 89 band one roll with bound 11 picks the variant: below 10 adds
				// kind 6 plain, 10 adds kind 6 with rows.
				int roll = RandomUtil.nextBoundedInt(11);
				int kind = roll;
				int bound = 10;
				choose: {
					if (!abort) {
						// For example, roll 7 stores kind 6 bare. Roll 10 fails 10 < 10, the bound
						// rises to 11, and the rows are stored.
						if (kind < bound) {
							storeEntryStage(6, null, low, high);
							if (!abort)
								break choose;
						}
						kind = roll;
						bound = 11;
					}
					if (!abort) {
						if (kind < bound) {
							storeEntryStage(6, new int[][] {
									{ 20 }, { 3 }, { 3, 1 },
									{ 21 }, { 1 }, { 2, 3, 4, 5 } }, low, high);
							if (!abort)
								break choose;
						}
						kind = 6;
						bound = 6;
					}
					// The array length comes from bound, which is 6 here, matching the six rows
					// written.
					int[][] rows = new int[bound][];
					rows[0] = new int[] { 20 };
					rows[1] = new int[] { 3 };
					rows[2] = new int[] { 16, 1 };
					rows[3] = new int[] { 21 };
					rows[4] = new int[] { 1 };
					rows[5] = new int[] { 2, 3, 4, 5 };
					storeEntryStage(kind, rows, low, high);
				}
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 100;
		}
		if (!abort) {
			if (pos < limit) {
				// One roll with bound 1 picks the variant: a roll below 1 stores kind 1 bare, and
				// any other roll stores kind 1 with the twelve rows below.
				int kind = RandomUtil.nextBoundedInt(1);
				int bound = 1;
				if (!abort) {
					if (kind < bound) {
						storeEntryStage(1, null, low, high);
						if (!abort)
							return;
					}
					kind = 1;
					bound = 12;
				}
				// Twelve rows are written, so bound must be 12 on reaching this line or rows[11]
				// overflows.
				int[][] rows = new int[bound][];
				rows[0] = new int[] { 63 };
				rows[1] = new int[] { 2 };
				rows[2] = new int[] { 0 };
				rows[3] = new int[] { 64 };
				rows[4] = new int[] { 3 };
				rows[5] = new int[] { 1, 10 };
				rows[6] = new int[] { 64 };
				rows[7] = new int[] { 3 };
				rows[8] = new int[] { 2, 5 };
				rows[9] = new int[] { 65 };
				rows[10] = new int[] { 3 };
				rows[11] = new int[] { 1, 1 };
				storeEntryStage(kind, rows, low, high);
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 122;
		}
		if (!abort) {
			if (pos < limit) {
				storeEntryStage(0, null, low, high);
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 124;
		}
		if (!abort) {
			if (pos < limit) {
				// Depths 122 and 123 pass kind 1 with the three rows {20},{0},{1}.
				storeEntryStage(1, new int[][] { { 20 }, { 0 }, { 1 } }, low, high);
				if (!abort)
					return;
			}
			pos = threshold;
			if (abort) {
				storeEntryStage(pos, null, low, high);
				return;
			}
			limit = 127;
		}
		if (pos < limit) {
			storeEntryStage(0, null, low, high);
			if (!abort)
				return;
		}
		// From depth 127 upward the kind is drawn with bound 6.
		pos = RandomUtil.nextBoundedInt(6);
		storeEntryStage(pos, null, low, high);
	}

	/**
	 * Banded like encodeFirst; the entries for depths 121 to 123 each extend the {30},{1},{0} rows
	 * of depth 120.
	 */
	protected static final void encodeThird() {
		boolean abort = ObjectCodec.abortFlag;
		// Bands with the flag clear: below 60 gives set 2; 60–79 gives 3; 80–89 gives 6; 90–99
		// gives 3 again; 100–119 gives 0 bare; 120–123 gives 0 with rows; 124–126 gives 0 bare;
		// from 127 up the set is drawn with bound 6.
		int pos = threshold;
		int limit = 60;
		if (!abort) {
			if (pos < limit) {
				configureSet(2, null);
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 80;
		}
		if (!abort) {
			if (pos < limit) {
				configureSet(3, null);
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 90;
		}
		if (!abort) {
			if (pos < limit) {
				configureSet(6, null);
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 100;
		}
		if (!abort) {
			if (pos < limit) {
				configureSet(3, null);
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 120;
		}
		if (!abort) {
			if (pos < limit) {
				configureSet(0, null);
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 121;
		}
		if (!abort) {
			if (pos < limit) {
				configureSet(0, new int[][] { { 30 }, { 1 }, { 0 } });
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 122;
		}
		if (!abort) {
			if (pos < limit) {
				// Depth 121: the base rows plus {2},{1},{4} and {6},{1},{15}.
				configureSet(0, new int[][] { { 30 }, { 1 }, { 0 },
						{ 2 }, { 1 }, { 4 }, { 6 }, { 1 }, { 15 } });
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 123;
		}
		if (!abort) {
			if (pos < limit) {
				// Depth 122 uses the base rows plus {18},{1},{0}.
				configureSet(0, new int[][] { { 30 }, { 1 }, { 0 },
						{ 18 }, { 1 }, { 0 } });
				if (!abort)
					return;
			}
			pos = threshold;
			limit = 124;
		}
		if (!abort) {
			if (pos < limit) {
				// Depth 123 joins both extensions, the {18} group first.
				configureSet(0, new int[][] { { 30 }, { 1 }, { 0 },
						{ 18 }, { 1 }, { 0 }, { 2 }, { 1 }, { 4 },
						{ 6 }, { 1 }, { 15 } });
				if (!abort)
					return;
			}
			pos = threshold;
			if (abort) {
				configureSet(pos, null);
				return;
			}
			limit = 127;
		}
		if (pos < limit) {
			configureSet(0, null);
			if (!abort)
				return;
		}
		pos = RandomUtil.nextBoundedInt(6);
		configureSet(pos, null);
	}

	/**
	 * Slot 32 starts with value 8 in column 0; only depths 120 to 123 also allow entry 0.
	 */
	protected static final void encodeSlot32() {
		boolean abort = ObjectCodec.abortFlag;
		// The row has one column sized from TableData.tableEntries32. Weight 8 goes into column 0
		// for every depth before any band is tested.
		SharedState.current = new WeightedChoice(TableData.tableEntries32.length, 1);
		SharedState.current.setWeight(0, 8);

		int pos = threshold;
		int limit = 50;
		if (!abort) {
			if (pos < limit) {
				table.setElementAt(SharedState.current, 32);
				// SharedState.current is a shared static; dropping it once stored keeps later steps from writing
				// into the stored row.
				SharedState.current = null;
				return;
			}
			// The bands below 50 and 50–119 behave identically: both store the row carrying only
			// weight 8.
			pos = threshold;
			limit = 120;
		}
		if (!abort) {
			if (pos < limit) {
				table.setElementAt(SharedState.current, 32);
				SharedState.current = null;
				return;
			}
			pos = threshold;
			limit = 124;
		}

		if (pos < limit) {
			SharedState.current.include(0);
		}

		table.setElementAt(SharedState.current, 32);
		SharedState.current = null;
		return;

	}

	/**
	 * With the flag clear every depth allows entry 0 exactly once before the row is stored at slot
	 * 46.
	 */
	protected static final void encodeSlot46() {
		boolean abort = ObjectCodec.abortFlag;

		SharedState.current = new WeightedChoice(TableData.rowKindOptions.length, 1);

		int pos = threshold;
		int limit = 50;
		if (!abort) {
			if (pos < limit) {
				SharedState.current.include(0);

				if (!abort) {
					table.setElementAt(SharedState.current, 46);
					SharedState.current = null;
					return;
				}
			}
			pos = threshold;
			limit = 80;
		}

		// With the flag clear, only depths 50 and above reach this line. Both arms call include(0)
		// once, so depths 50–79 and 80 up end the same.
		if (pos < limit) {
			SharedState.current.include(0);
			if (abort) {
				SharedState.current.include(0);
			}
		} else {
			SharedState.current.include(0);
		}

		table.setElementAt(SharedState.current, 46);
		SharedState.current = null;

		return;

	}

	/**
	 * A two-column row for slot 24; bands are half-open, for example depth 30 or 31 allows both 1
	 * and 2.
	 */
	protected static final void encodeSlot24() {
		boolean abort = ObjectCodec.abortFlag;

		// Bands with the flag clear: below 5, 13, 18–19 and 23–25 include 0; 5–12, 14–17, 20–22,
		// 26 and 28 include 1; 27 and 29 include 2; 30–31 and 36–39 include both 1 and 2; 32–33
		// include 5; 34–35 include 6.
		SharedState.current = new WeightedChoice(TableData.tableEntries24.length, 2);
		int pos = threshold;
		int limit = 5;
		fill: {
			if (!abort) {
				if (pos < limit) {
					SharedState.current.include(0);
					if (!abort)
						break fill;
				}
				pos = threshold;
				limit = 13;
			}
			if (!abort) {
				if (pos < limit) {
					SharedState.current.include(1);
					if (!abort)
						break fill;
				}
				pos = threshold;
				limit = 14;
			}
			if (!abort) {
				if (pos < limit) {
					SharedState.current.include(0);
					if (!abort)
						break fill;
				}
				pos = threshold;
				limit = 18;
			}
			if (!abort) {
				if (pos < limit) {
					SharedState.current.include(1);
					if (!abort)
						break fill;
				}
				pos = threshold;
				limit = 20;
			}
			if (!abort) {
				if (pos < limit) {
					SharedState.current.include(0);
					if (!abort)
						break fill;
				}
				pos = threshold;
				limit = 23;
			}
			if (!abort) {
				if (pos < limit) {
					SharedState.current.include(1);
					if (!abort)
						break fill;
				}
				pos = threshold;
				limit = 26;
			}
			if (!abort) {
				if (pos < limit) {
					SharedState.current.include(0);
					if (!abort)
						break fill;
				}
				pos = threshold;
				limit = 27;
			}
			if (!abort) {
				if (pos < limit) {
					SharedState.current.include(1);
					if (!abort)
						break fill;
				}
				pos = threshold;
				limit = 28;
			}
			if (!abort) {
				if (pos < limit) {
					SharedState.current.include(2);
					if (!abort)
						break fill;
				}
				pos = threshold;
				limit = 29;
			}
			if (!abort) {
				if (pos < limit) {
					SharedState.current.include(1);
					if (!abort)
						break fill;
				}
				pos = threshold;
				limit = 30;
			}
			if (!abort) {
				if (pos < limit) {
					SharedState.current.include(2);
					if (!abort)
						break fill;
				}
				pos = threshold;
				limit = 32;
			}
			if (!abort) {
				if (pos < limit) {
					// For example, depth 31 fails every earlier limit and stops at 32, so
					// includeAll receives {1, 2}.
					SharedState.current.includeAll(new int[] { 1, 2 });
					if (!abort)
						break fill;
				}
				pos = threshold;
				limit = 34;
			}
			if (!abort) {
				if (pos < limit) {
					SharedState.current.include(5);
					if (!abort)
						break fill;
				}
				pos = threshold;
				limit = 36;
			}
			if (!abort) {
				if (pos < limit) {
					SharedState.current.include(6);
					if (!abort)
						break fill;
				}
				pos = threshold;
				limit = 40;
			}
			if (!abort) {
				if (pos < limit) {
					SharedState.current.includeAll(new int[] { 1, 2 });
					if (!abort)
						break fill;
				}
				pos = threshold;
				limit = 80;
			}
			if (!abort) {
				if (pos < limit) {
					// Depths 40 to 79 and 90 to 99 restrict to 5 and 6 and set value 15; 100 and
					// above only set value 5.
					SharedState.current.excludeAll(new int[] { 5, 6 });
					SharedState.current.setWeight(0, 15);
					if (!abort)
						break fill;
				}
				pos = threshold;
				limit = 90;
			}
			if (!abort) {
				if (pos < limit) {
					SharedState.current.include(0);
					if (!abort)
						break fill;
				}
				pos = threshold;
				limit = 100;
			}
			// With the flag clear, depths 90–99 take the first arm and depths 100 and above take
			// the else arm.
			if (pos < limit) {
				SharedState.current.excludeAll(new int[] { 5, 6 });
				SharedState.current.setWeight(0, 15);
				if (abort) {
					SharedState.current.setWeight(0, 5);
				}
			} else {
				SharedState.current.setWeight(0, 5);
			}
		}
		table.setElementAt(SharedState.current, 24);
		SharedState.current = null;

		return;

	}

	/**
	 * Sized from TableData.tableEntries41. Below depth 110 column 0 is set to 10. The row is stored
	 * only when the flag is clear.
	 */
	protected static final void encodeSlot41() {
		SharedState.current = new WeightedChoice(TableData.tableEntries41.length, 1);

		boolean abort = ObjectCodec.abortFlag;
		if (!abort) {

			// For example, depth 109 gets weight 10 in column 0, while depth 110 is stored with no
			// weight set.
			if (threshold < 110) {
				SharedState.current.setWeight(0, 10);
			}
			table.setElementAt(SharedState.current, 41);
			SharedState.current = null;

		}
		return;

	}

	/**
	 * Below depth 110 the row is restricted to entry 0; deeper it is stored untouched.
	 */
	protected static final void encodeSlot42() {
		boolean abort = ObjectCodec.abortFlag;

		SharedState.current = new WeightedChoice(TableData.tableEntries42.length, 1);

		// With the flag clear, depths below 50 and depths 50–109 both exclude 0 once; the first
		// band simply returns sooner.
		int pos = threshold;
		int limit = 50;
		if (!abort) {
			if (pos < limit)
			{
				SharedState.current.exclude(0);
				if (!abort)
				{
					table.setElementAt(SharedState.current, 42);
					SharedState.current = null;
					return;
				}
			}
			pos = threshold;
			limit = 110;
		}

		if (pos < limit)
		{
			SharedState.current.exclude(0);
		}
		table.setElementAt(SharedState.current, 42);
		SharedState.current = null;

		return;
	}

}
