/**
 * Preset row layouts written into the shared row table.
 */
public abstract class RowPresets extends SharedState {

    /**
     * Allocates a fresh row of {@code size} columns and assigns it at {@code index}, then clears {@code current}.
     */
    protected static final void initSlot(int index, int size) {
        // The width always comes from tableP.length, so every caller here passes a slot that other
        // branches also build from tableP: slots 11, 17, 27 and 52 in configureStage, slot 21 in
        // storeEntryStage, and slots 3, 5, 7, 9 and 19 in configureSet. Only the second argument
        // varies between callers.
        current = new WeightedChoice(TableData.tableP.length, size);
        // The row passes through the shared current field rather than a local, so this store must
        // come before the reset below, or a null would go into the table.
        table.setElementAt(current, index);
        // Resetting current leaves the field null after the call, the same state the hand-built
        // rows below restore after they store their row.
        current = null;
    }

    /**
     * Fills the rows for preset {@code stage} (0 to 13), then applies {@code ops} if given.
     */
    protected static final void configureStage(int stage,
                                               int[][] ops) {
        // Each branch writes the same thirteen slots (10, 11, 16, 17, 26, 27, 33, 49 to 52, 55,
        // 56), and each slot uses the same TableData array in every branch, so switching presets
        // overwrites all of them. A branch that skipped a slot would leave the previous preset's
        // row in place. The tests are separate ifs on distinct values, so at most one branch runs.
        // Any other stage writes nothing and only applies ops.
        if (stage == 0) {
            // In every branch the first constructor argument is the length of the TableData array
            // tied to the slot. Slots 10, 49 and 51 use defaultPoolOptions; 50 uses tableR; 11, 17, 27 and 52
            // use tableP; 16 and 26 use channelOptions; 55 uses tableEb; 56 uses tableS; 33 uses tickSizeOptions.
            table.setElementAt(new WeightedChoice(TableData.defaultPoolOptions.length, 4), 10);
            // Stage 0 makes no include, exclude or weight calls. Each slot gets a fresh row from
            // its constructor alone, and the tableP slots 11, 52, 17 and 27 get theirs through
            // initSlot with 4.
            initSlot(11, 4);
            table.setElementAt(new WeightedChoice(TableData.defaultPoolOptions.length, 4), 49);
            // Slot 50 takes second argument 2 here. Stages 2, 3, 8, 9 and 12 store the same tableR
            // row for slot 50 unchanged.
            table.setElementAt(new WeightedChoice(TableData.tableR.length, 2), 50);
            table.setElementAt(new WeightedChoice(TableData.defaultPoolOptions.length, 4), 51);
            initSlot(52, 4);
            // Slots 16 and 26 both use channelOptions with 3 in this stage, so their rows start
            // out identical.
            table.setElementAt(new WeightedChoice(TableData.channelOptions.length, 3), 16);
            initSlot(17, 4);
            table.setElementAt(new WeightedChoice(TableData.channelOptions.length, 3), 26);
            initSlot(27, 4);
            table.setElementAt(new WeightedChoice(TableData.tableEb.length, 2), 55);
            table.setElementAt(new WeightedChoice(TableData.tableS.length, 3), 56);
            // Slot 33 is stored last in this branch. Because each slot is written once per branch,
            // reordering these stores does not change which row each slot ends up holding.
            table.setElementAt(new WeightedChoice(TableData.tickSizeOptions.length, 4), 33);
        }
        if (stage == 1) {
            // Stage 1 sets most slots through storeEntry, passing a value and the length of the
            // array tied to the slot. Here slot 10 gets 7, and slots 11 and 52 get 12. Only slots
            // 17 and 27 get fresh initSlot rows.
            storeEntry(10, 7, TableData.defaultPoolOptions.length);
            storeEntry(11, 12, TableData.tableP.length);
            storeEntry(49, 0, TableData.defaultPoolOptions.length);
            storeEntry(50, 0, TableData.tableR.length);
            storeEntry(51, 2, TableData.defaultPoolOptions.length);
            storeEntry(52, 12, TableData.tableP.length);
            // Slot 16 gets value 4 here. Stages 5, 6 and 10 pass the same value for slot 16.
            storeEntry(16, 4, TableData.channelOptions.length);
            initSlot(17, 4);
            storeEntry(26, 0, TableData.channelOptions.length);
            initSlot(27, 4);
            storeEntry(55, 0, TableData.tableEb.length);
            storeEntry(56, 0, TableData.tableS.length);
            storeEntry(33, 2, TableData.tickSizeOptions.length);
        }
        if (stage == 2) {
            // The slot 10 row takes the extra {50, 2} array in its constructor, then
            // includeAll({1, 3}). Both calls finish before the store, and nothing later in the
            // branch touches slot 10 again.
            current = new WeightedChoice(TableData.defaultPoolOptions.length, 1, new int[] {50, 2});
            current.includeAll(new int[] {1, 3});
            table.setElementAt(current, 10);
            current = null;
            initSlot(11, 4);
            // Slot 49 reverts to a storeEntry with 0 here, while stage 0 stores a fresh row of
            // width defaultPoolOptions.length and 4.
            storeEntry(49, 0, TableData.defaultPoolOptions.length);
            table.setElementAt(new WeightedChoice(TableData.tableR.length, 2), 50);
            // Slot 51 keeps second argument 4 and adds includeAll({1, 2, 3}). Stages 3, 8 and 9
            // build this same row for slot 51.
            current = new WeightedChoice(TableData.defaultPoolOptions.length, 4);
            current.includeAll(new int[] {1, 2, 3});
            table.setElementAt(current, 51);
            current = null;
            initSlot(52, 4);
            // Slot 16 takes the extra {50, 4} array and then exclude(0). Stage 3 repeats this row
            // exactly, while stage 4 passes {80, 4} instead.
            current = new WeightedChoice(TableData.channelOptions.length, 1, new int[] {50, 4});
            current.exclude(0);
            table.setElementAt(current, 16);
            current = null;
            // Slot 17 becomes a storeEntry with 0 in this stage, and in stages 3, 4, 8 and 9.
            storeEntry(17, 0, TableData.tableP.length);
            storeEntry(26, 3, TableData.channelOptions.length);
            // Slot 27 is built from tableP with 1, then setWeights on indices 1 to 5 with 8. Stage
            // 2 is the only branch that gives slot 27 follow-up calls.
            current = new WeightedChoice(TableData.tableP.length, 1);
            current.setWeights(new int[] {1, 2, 3, 4, 5}, 8);
            table.setElementAt(current, 27);
            current = null;
            storeEntry(55, 0, TableData.tableEb.length);
            storeEntry(56, 0, TableData.tableS.length);
            storeEntry(33, 2, TableData.tickSizeOptions.length);
        }
        if (stage == 3) {
            // Stage 3 builds slot 10 without an extra constructor array. Stages 2, 4, 5 and 6 each
            // pass at least one extra array for this slot.
            current = new WeightedChoice(TableData.defaultPoolOptions.length, 1);
            current.includeAll(new int[] {1, 2, 3});
            table.setElementAt(current, 10);
            current = null;
            // Slot 11 is set through storeEntry with 0 only in this stage. Stages 1, 7 and 11 pass
            // 12 instead.
            storeEntry(11, 0, TableData.tableP.length);
            table.setElementAt(new WeightedChoice(TableData.defaultPoolOptions.length, 4), 49);
            table.setElementAt(new WeightedChoice(TableData.tableR.length, 2), 50);
            current = new WeightedChoice(TableData.defaultPoolOptions.length, 4);
            current.includeAll(new int[] {1, 2, 3});
            table.setElementAt(current, 51);
            current = null;
            initSlot(52, 4);
            // Slots 16 and 51 here are built exactly as in stage 2, so stages 2 and 3 share those
            // two rows.
            current = new WeightedChoice(TableData.channelOptions.length, 1, new int[] {50, 4});
            current.exclude(0);
            table.setElementAt(current, 16);
            current = null;
            storeEntry(17, 0, TableData.tableP.length);
            table.setElementAt(new WeightedChoice(TableData.channelOptions.length, 3), 26);
            initSlot(27, 4);
            table.setElementAt(new WeightedChoice(TableData.tableEb.length, 2), 55);
            table.setElementAt(new WeightedChoice(TableData.tableS.length, 3), 56);
            // Slot 33 gets a hand-built row only in stages 3, 8 and 9. Here it is width
            // tickSizeOptions.length with 1 and includeAll({1, 2, 3}).
            current = new WeightedChoice(TableData.tickSizeOptions.length, 1);
            current.includeAll(new int[] {1, 2, 3});
            table.setElementAt(current, 33);
            current = null;
        }
        if (stage == 4) {
            // Stage 4 builds slot 10 with {20, 2} and includeAll({3, 5}). Stage 6 uses the same
            // includeAll but passes {50, 2}, so the two stages differ only in the first element of
            // that array.
            current = new WeightedChoice(TableData.defaultPoolOptions.length, 1, new int[] {20, 2});
            current.includeAll(new int[] {3, 5});
            table.setElementAt(current, 10);
            current = null;
            initSlot(11, 4);
            storeEntry(49, 2, TableData.defaultPoolOptions.length);
            // Slot 50 gets width tableR.length with 1 and excludeAll({2, 5}). Stage 10 repeats the
            // same exclusion with 2 in place of 1.
            current = new WeightedChoice(TableData.tableR.length, 1);
            current.excludeAll(new int[] {2, 5});
            table.setElementAt(current, 50);
            current = null;
            // The row for slot 51 starts at 4, like stages 2 and 3, but includeAll lists only {2,
            // 3}.
            current = new WeightedChoice(TableData.defaultPoolOptions.length, 4);
            current.includeAll(new int[] {2, 3});
            table.setElementAt(current, 51);
            current = null;
            initSlot(52, 4);
            // Slot 16 takes {80, 4} and exclude(0). This is the same shape as stages 2 and 3,
            // which pass {50, 4}.
            current = new WeightedChoice(TableData.channelOptions.length, 1, new int[] {80, 4});
            current.exclude(0);
            table.setElementAt(current, 16);
            current = null;
            storeEntry(17, 0, TableData.tableP.length);
            storeEntry(26, 1, TableData.channelOptions.length);
            storeEntry(27, 0, TableData.tableP.length);
            table.setElementAt(new WeightedChoice(TableData.tableEb.length, 2), 55);
            table.setElementAt(new WeightedChoice(TableData.tableS.length, 3), 56);
            storeEntry(33, 3, TableData.tickSizeOptions.length);
        }
        if (stage == 5) {
            // Slot 10 is the only row in this method built with two extra arrays plus a follow-up
            // call. Stages 10 and 13 also pass two arrays but make no calls afterward.
            current = new WeightedChoice(TableData.defaultPoolOptions.length, 1, new int[] {20, 3}, new int[] {25, 7});
            current.includeAll(new int[] {5, 6});
            table.setElementAt(current, 10);
            current = null;
            initSlot(11, 4);
            storeEntry(49, 3, TableData.defaultPoolOptions.length);
            // Slot 50 gets includeAll({0, 3}) on width tableR.length with 1, and stage 6 builds
            // the identical row.
            current = new WeightedChoice(TableData.tableR.length, 1);
            current.includeAll(new int[] {0, 3});
            table.setElementAt(current, 50);
            current = null;
            storeEntry(51, 0, TableData.defaultPoolOptions.length);
            storeEntry(52, 12, TableData.tableP.length);
            storeEntry(16, 4, TableData.channelOptions.length);
            storeEntry(17, 12, TableData.tableP.length);
            // Compared slot by slot, stages 5 and 6 differ only at slot 10, at slot 49 (storeEntry
            // 3 here, 2 there) and at slot 33 (3 here, 2 there). The remaining ten slots are built
            // the same way.
            table.setElementAt(new WeightedChoice(TableData.channelOptions.length, 2), 26);
            storeEntry(27, 0, TableData.tableP.length);
            storeEntry(55, 2, TableData.tableEb.length);
            storeEntry(56, 0, TableData.tableS.length);
            // Slot 33 gets value 3 here and in stage 4. Most other storeEntry branches pass 2 for
            // this slot.
            storeEntry(33, 3, TableData.tickSizeOptions.length);
        }
        if (stage == 6) {
            // Stage 6 reuses stage 2's {50, 2} array for slot 10 but includes {3, 5} rather than
            // {1, 3}.
            current = new WeightedChoice(TableData.defaultPoolOptions.length, 1, new int[] {50, 2});
            current.includeAll(new int[] {3, 5});
            table.setElementAt(current, 10);
            current = null;
            initSlot(11, 4);
            storeEntry(49, 2, TableData.defaultPoolOptions.length);
            current = new WeightedChoice(TableData.tableR.length, 1);
            current.includeAll(new int[] {0, 3});
            table.setElementAt(current, 50);
            current = null;
            storeEntry(51, 0, TableData.defaultPoolOptions.length);
            storeEntry(52, 12, TableData.tableP.length);
            storeEntry(16, 4, TableData.channelOptions.length);
            storeEntry(17, 12, TableData.tableP.length);
            table.setElementAt(new WeightedChoice(TableData.channelOptions.length, 2), 26);
            storeEntry(27, 0, TableData.tableP.length);
            storeEntry(55, 2, TableData.tableEb.length);
            storeEntry(56, 0, TableData.tableS.length);
            storeEntry(33, 2, TableData.tickSizeOptions.length);
        }
        if (stage == 7) {
            // The draw is mapped to the value stored for slot 10. A draw below 1 becomes 1, and
            // anything else becomes 2. For example, a draw of 0 gives storeEntry(10, 1, ...), and
            // a draw of 1 gives storeEntry(10, 2, ...).
            int T = RandomUtil.nextBoundedInt(2);
            T = T < 1 ? 1 : 2;
            storeEntry(10, T, TableData.defaultPoolOptions.length);
            storeEntry(11, 12, TableData.tableP.length);
            storeEntry(49, 0, TableData.defaultPoolOptions.length);
            storeEntry(50, 0, TableData.tableR.length);
            storeEntry(51, 2, TableData.defaultPoolOptions.length);
            storeEntry(52, 12, TableData.tableP.length);
            // includeAll and setWeights use the same values {2, 3, 4} here, in that order, before
            // the row is stored at slot 16.
            current = new WeightedChoice(TableData.channelOptions.length, 1);
            // Unlike stage 12, stage 7 makes no second draw, so the slot 16 row is the same on
            // every call to stage 7.
            current.includeAll(new int[] {2, 3, 4});
            current.setWeights(new int[] {2, 3, 4}, 1);
            table.setElementAt(current, 16);
            current = null;
            // Slots 17 and 27 get fresh initSlot rows while the other tableP slots, 11 and 52,
            // take storeEntry with 12.
            initSlot(17, 4);
            table.setElementAt(new WeightedChoice(TableData.channelOptions.length, 3), 26);
            initSlot(27, 4);
            storeEntry(55, 0, TableData.tableEb.length);
            storeEntry(56, 0, TableData.tableS.length);
            storeEntry(33, 2, TableData.tickSizeOptions.length);
        }
        if (stage == 8) {
            // Slot 10 starts at 4, excludes five indices and then sets index 1 to 2. The exclusion
            // runs before the weight call, the order most rows in this class follow.
            current = new WeightedChoice(TableData.defaultPoolOptions.length, 4);
            current.excludeAll(new int[] {0, 6, 7, 8, 9});
            current.setWeight(1, 2);
            table.setElementAt(current, 10);
            current = null;
            initSlot(11, 4);
            table.setElementAt(new WeightedChoice(TableData.defaultPoolOptions.length, 4), 49);
            table.setElementAt(new WeightedChoice(TableData.tableR.length, 2), 50);
            current = new WeightedChoice(TableData.defaultPoolOptions.length, 4);
            current.includeAll(new int[] {1, 2, 3});
            table.setElementAt(current, 51);
            current = null;
            initSlot(52, 4);
            // Slot 16 is built with exclude(0) and setWeight(3, 5). Stage 9 builds the same row
            // but excludes {0, 1}.
            current = new WeightedChoice(TableData.channelOptions.length, 1);
            current.exclude(0);
            current.setWeight(3, 5);
            table.setElementAt(current, 16);
            current = null;
            storeEntry(17, 0, TableData.tableP.length);
            storeEntry(26, 0, TableData.channelOptions.length);
            storeEntry(27, 12, TableData.tableP.length);
            table.setElementAt(new WeightedChoice(TableData.tableEb.length, 2), 55);
            table.setElementAt(new WeightedChoice(TableData.tableS.length, 3), 56);
            // Slot 33 excludes {0, 4} from a row with second argument 4. Stage 9 instead includes
            // {1, 2} on the same starting row.
            current = new WeightedChoice(TableData.tickSizeOptions.length, 4);
            current.excludeAll(new int[] {0, 4});
            table.setElementAt(current, 33);
            current = null;
        }
        if (stage == 9) {
            // This row gets three calls in order: includeAll over five indices, setWeights({0, 2},
            // 2), and then setWeight(1, 5). So index 1 receives its own value after the pair is
            // set.
            current = new WeightedChoice(TableData.defaultPoolOptions.length, 4);
            current.includeAll(new int[] {0, 1, 2, 10, 11});
            current.setWeights(new int[] {0, 2}, 2);
            current.setWeight(1, 5);
            table.setElementAt(current, 10);
            current = null;
            // Slot 11 here is neither an initSlot row nor a storeEntry. It is tableP with 1 and
            // scaleWeights({0, 1}, 6). Stage 12 is the other branch that hand-builds slot 11.
            current = new WeightedChoice(TableData.tableP.length, 1);
            current.scaleWeights(new int[] {0, 1}, 6);
            table.setElementAt(current, 11);
            current = null;
            // Slot 49 gets a follow-up call only in this stage: setWeight(0, 20) on a row with 4.
            current = new WeightedChoice(TableData.defaultPoolOptions.length, 4);
            current.setWeight(0, 20);
            table.setElementAt(current, 49);
            current = null;
            // Slot 26 uses channelOptions with 2 here, as in stages 5, 6 and 13.
            table.setElementAt(new WeightedChoice(TableData.tableR.length, 2), 50);
            current = new WeightedChoice(TableData.defaultPoolOptions.length, 4);
            current.includeAll(new int[] {1, 2, 3});
            table.setElementAt(current, 51);
            current = null;
            initSlot(52, 4);
            current = new WeightedChoice(TableData.channelOptions.length, 1);
            current.excludeAll(new int[] {0, 1});
            current.setWeight(3, 5);
            table.setElementAt(current, 16);
            current = null;
            storeEntry(17, 0, TableData.tableP.length);
            table.setElementAt(new WeightedChoice(TableData.channelOptions.length, 2), 26);
            initSlot(27, 4);
            table.setElementAt(new WeightedChoice(TableData.tableEb.length, 2), 55);
            table.setElementAt(new WeightedChoice(TableData.tableS.length, 3), 56);
            current = new WeightedChoice(TableData.tickSizeOptions.length, 4);
            current.includeAll(new int[] {1, 2});
            table.setElementAt(current, 33);
            current = null;
        }
        if (stage == 10) {
            // Slot 10 is stored straight from the constructor with the two arrays {75, 2} and {25,
            // 1}. Stage 13 has the same form with {75, 1} and {25, 0}.
            table.setElementAt(new WeightedChoice(TableData.defaultPoolOptions.length, 1, new int[] {75, 2}, new int[] {25, 1}), 10);
            initSlot(11, 4);
            storeEntry(49, 1, TableData.defaultPoolOptions.length);
            // Slot 50 repeats stage 4's excludeAll({2, 5}) but starts from 2 instead of 1.
            current = new WeightedChoice(TableData.tableR.length, 2);
            current.excludeAll(new int[] {2, 5});
            table.setElementAt(current, 50);
            current = null;
            storeEntry(51, 2, TableData.defaultPoolOptions.length);
            storeEntry(52, 12, TableData.tableP.length);
            storeEntry(16, 4, TableData.channelOptions.length);
            initSlot(17, 4);
            storeEntry(26, 0, TableData.channelOptions.length);
            initSlot(27, 4);
            storeEntry(55, 0, TableData.tableEb.length);
            storeEntry(56, 0, TableData.tableS.length);
            storeEntry(33, 2, TableData.tickSizeOptions.length);
        }
        if (stage == 11) {
            // Stage 11 uses storeEntry for ten of the thirteen slots. It hand-builds only slot 26,
            // uses initSlot for 17 and 27, and builds slot 56 as a fresh row.
            storeEntry(10, 1, TableData.defaultPoolOptions.length);
            storeEntry(11, 12, TableData.tableP.length);
            storeEntry(49, 0, TableData.defaultPoolOptions.length);
            storeEntry(50, 0, TableData.tableR.length);
            storeEntry(51, 3, TableData.defaultPoolOptions.length);
            storeEntry(52, 12, TableData.tableP.length);
            // Slot 16 gets storeEntry with 3 here and in stage 13. Stages 1, 5, 6 and 10 pass 4.
            storeEntry(16, 3, TableData.channelOptions.length);
            initSlot(17, 4);
            // Slot 26 is built from channelOptions with 2, then scaleWeights({0, 1}, 2).
            current = new WeightedChoice(TableData.channelOptions.length, 2);
            current.scaleWeights(new int[] {0, 1}, 2);
            table.setElementAt(current, 26);
            current = null;
            initSlot(27, 4);
            storeEntry(55, 2, TableData.tableEb.length);
            table.setElementAt(new WeightedChoice(TableData.tableS.length, 3), 56);
            storeEntry(33, 2, TableData.tickSizeOptions.length);
        }
        if (stage == 12) {
            // One draw, mapped into the local T, decides both slot 10 and slot 16 below, so those
            // two rows always vary together. A draw below 3 gives T = 0, and anything else gives
            // 1.
            int T = RandomUtil.nextBoundedInt(3);
            T = T < 3 ? 0 : 1;
            current = new WeightedChoice(TableData.defaultPoolOptions.length, 1);
            // When T is 0, slot 10 includes {1, 2, 3}. Otherwise it includes only index 7.
            if (T == 0) {
                current.includeAll(new int[] {1, 2, 3});
            } else {
                current.include(7);
            }
            table.setElementAt(current, 10);
            current = null;
            // Slots 11 and 52 get identical rows: tableP with 4 and setWeights over indices 0 to 3
            // with 2. Stage 13 builds slot 52 the same way.
            current = new WeightedChoice(TableData.tableP.length, 4);
            current.setWeights(new int[] {0, 1, 2, 3}, 2);
            table.setElementAt(current, 11);
            current = null;
            storeEntry(49, 1, TableData.defaultPoolOptions.length);
            table.setElementAt(new WeightedChoice(TableData.tableR.length, 2), 50);
            current = new WeightedChoice(TableData.defaultPoolOptions.length, 1);
            current.includeAll(new int[] {1, 2, 3});
            table.setElementAt(current, 51);
            current = null;
            current = new WeightedChoice(TableData.tableP.length, 4);
            current.setWeights(new int[] {0, 1, 2, 3}, 2);
            table.setElementAt(current, 52);
            current = null;
            current = new WeightedChoice(TableData.channelOptions.length, 2);
            // This branch on T matches the one for slot 10. When T is 0, slot 16 gets setWeight(3,
            // 5). Otherwise it gets include(4).
            if (T == 0) {
                current.setWeight(3, 5);
            } else {
                current.include(4);
            }
            table.setElementAt(current, 16);
            current = null;
            // Slot 17 uses the same four indices as slots 11 and 52, but starts at 2 and sets them
            // to 3.
            current = new WeightedChoice(TableData.tableP.length, 2);
            current.setWeights(new int[] {0, 1, 2, 3}, 3);
            table.setElementAt(current, 17);
            current = null;
            // At 10, this is the largest second argument any branch gives slot 26, which otherwise
            // receives 2, 3 or a storeEntry.
            current = new WeightedChoice(TableData.channelOptions.length, 10);
            current.setWeight(2, 5);
            table.setElementAt(current, 26);
            current = null;
            initSlot(27, 4);
            // Slot 55 gets a hand-built row only here, with index 2 set to 10.
            current = new WeightedChoice(TableData.tableEb.length, 1);
            current.setWeight(2, 10);
            table.setElementAt(current, 55);
            current = null;
            // Slot 56 uses 2 here, while the fresh-row branches (0, 3, 4, 8, 9 and 11) use 3.
            table.setElementAt(new WeightedChoice(TableData.tableS.length, 2), 56);
            storeEntry(33, 2, TableData.tickSizeOptions.length);
        }
        if (stage == 13) {
            // Stage 13 shares its storeEntry values for slots 55, 56 and 33 with stages 1, 7 and
            // 10.
            table.setElementAt(new WeightedChoice(TableData.defaultPoolOptions.length, 1, new int[] {75, 1}, new int[] {25, 0}), 10);
            initSlot(11, 4);
            storeEntry(49, 0, TableData.defaultPoolOptions.length);
            // The slot 50 row passes through current with no calls in between, so it ends up the
            // same as the direct stores in stages 0, 2 and 3.
            current = new WeightedChoice(TableData.tableR.length, 2);
            table.setElementAt(current, 50);
            current = null;
            current = new WeightedChoice(TableData.defaultPoolOptions.length, 1);
            current.includeAll(new int[] {1, 2, 3});
            table.setElementAt(current, 51);
            current = null;
            current = new WeightedChoice(TableData.tableP.length, 4);
            current.setWeights(new int[] {0, 1, 2, 3}, 2);
            table.setElementAt(current, 52);
            current = null;
            storeEntry(16, 3, TableData.channelOptions.length);
            initSlot(17, 4);
            table.setElementAt(new WeightedChoice(TableData.channelOptions.length, 2), 26);
            initSlot(27, 4);
            storeEntry(55, 0, TableData.tableEb.length);
            storeEntry(56, 0, TableData.tableS.length);
            storeEntry(33, 2, TableData.tickSizeOptions.length);
        }
        // The operations run after the preset branch, so they modify the rows just written. For a
        // stage outside 0 to 13 they act on whatever rows the table already holds. A null ops
        // skips this step. An empty array is passed on and fails there.
        if (ops != null) {
            applyOperations(ops);
        }
    }

    /**
     * Applies {@code ops} as {@code {slot}, {type}, args} triples to rows already in the table, until the end of
     * the array. Type 0 replaces the row with a fresh one of the same width and {@code args[0]}; type 1 calls
     * {@code includeAll(args)}; type 2 calls {@code excludeAll(args)}; type 3 calls {@code setWeight(args[0], args[1])}.
     */
    private static final void applyOperations(int[][] ops) {
        // The row is declared outside the loop and replaced on each pass, so it always refers to
        // the row for the current triple.
        WeightedChoice row;

        // The do-while runs its body before the first test, so ops must hold at least one triple;
        // an empty array throws ArrayIndexOutOfBoundsException at ops[0]. The loop ends only when
        // i equals ops.length exactly, so the length must be a multiple of three. With length 4,
        // for example, the second pass reads ops[4] and throws.
        int i = 0;
        do {
            // Only the first element of the slot entry is read, so any extra elements are ignored.
            int slot = ops[i][0];
            // Each operation takes three consecutive entries: the slot, a one-element array
            // holding the type, and the argument array. For example {{10}, {1}, {2, 3}, {16}, {3},
            // {3, 5}} calls includeAll({2, 3}) on slot 10 and then setWeight(3, 5) on slot 16.
            int type = ops[i + 1][0];
            // The argument array is passed on as it is. Type 3 needs at least two elements, and
            // type 0 needs at least one.
            int[] args = ops[i + 2];

            // Every targeted slot must hold a WeightedChoice. storeEntryStage puts a IntRange at
            // slot 36, so an operation aimed there throws ClassCastException.
            row = (WeightedChoice) table.elementAt(slot);

            // A type other than 0 to 3 matches no branch. The triple is then skipped, but i still
            // advances by three.
            if (type == 0) {
                // Only the old row's width carries over, read from the length of its copied
                // values. Its options, base and clamps go with the old object, and args[0] becomes
                // the new row's second constructor argument.
                row = new WeightedChoice(row.getWeights().length, args[0]);
                // Later triples that name the same slot read the table again, so they act on this
                // new row rather than the discarded one.
                table.setElementAt(row, slot);
            } else if (type == 1) {
                // Types 1 to 3 call the method on the fetched row and store nothing back, unlike
                // type 0.
                row.includeAll(args);
            } else if (type == 2) {
                row.excludeAll(args);
            } else if (type == 3) {
                row.setWeight(args[0], args[1]);
            }

            // The step of three keeps i on the slot entry of the next triple.
            i += 3;
        } while (i != ops.length);
    }

    /**
     * Fills the rows for preset {@code stage} (0 to 6), placing a {@link IntRange} built from
     * {@code low} and {@code high} at slot 36, then applies {@code ops} if given.
     */
    protected static final void storeEntryStage(int stage, int[][] ops, int low,
                                                int high) {
        // Every branch rewrites slots 20, 21, 22, 29, 36, 44, 45, 53, 54 and 60 to 68. Slot 36
        // always receives a new IntRange rather than a WeightedChoice, so ops must not target it.
        // low and high are read only when stage is 0 to 6.
        if (stage == 0) {
            // Slots 61, 64 and 67 take their width from tableRb, and slots 62, 65 and 68 from
            // tableQb. Slots 21 and 45 use tableP, and 20 and 53 use stateOptions.
            table.setElementAt(new WeightedChoice(TableData.noteShiftCountOptions.length, 2), 60);
            // Stage 0 gives slots 61, 64 and 67 the same tableRb row with 10, and slots 62, 65 and
            // 68 the same tableQb row with 2.
            table.setElementAt(new WeightedChoice(TableData.tableRb.length, 10), 61);
            table.setElementAt(new WeightedChoice(TableData.tableQb.length, 2), 62);
            // The IntRange for slot 36 is placed in the middle of each branch. Its position among
            // the stores does not matter, because no other store in a branch touches slot 36.
            table.setElementAt(new IntRange(low, high), 36);
            table.setElementAt(new WeightedChoice(TableData.layerCountOptions.length, 2), 63);
            table.setElementAt(new WeightedChoice(TableData.tableRb.length, 10), 64);
            table.setElementAt(new WeightedChoice(TableData.tableQb.length, 2), 65);
            table.setElementAt(new WeightedChoice(TableData.patternStateCountOptions.length, 2), 66);
            table.setElementAt(new WeightedChoice(TableData.tableRb.length, 10), 67);
            table.setElementAt(new WeightedChoice(TableData.tableQb.length, 2), 68);
            // Slots 22 and 44 start from 1 in stage 0, while the other fresh rows in this branch
            // use 2 or 10.
            table.setElementAt(new WeightedChoice(TableData.melodyPatternOptions.length, 1), 22);
            table.setElementAt(new WeightedChoice(TableData.stateOptions.length, 2), 20);
            // Slot 21 is filled through initSlot here and in stages 1, 4, 5 and 6. Stages 2 and 3
            // hand-build it instead.
            initSlot(21, 4);
            table.setElementAt(new WeightedChoice(TableData.stateOptions.length, 2), 53);
            table.setElementAt(new WeightedChoice(TableData.tableS.length, 2), 54);
            table.setElementAt(new WeightedChoice(TableData.tableGb.length, 2), 29);
            table.setElementAt(new WeightedChoice(TableData.blockIndexOptions.length, 1), 44);
            // Two setWeights calls on the same row: the first with {0, 1} and 6, then the second
            // with {2, 3} and 4. Branches 1, 4, 5 and 6 repeat this exact row for slot 45.
            current = new WeightedChoice(TableData.tableP.length, 4);
            current.setWeights(new int[] {0, 1}, 6);
            current.setWeights(new int[] {2, 3}, 4);
            table.setElementAt(current, 45);
            current = null;
        }
        if (stage == 1) {
            storeEntry(60, 0, TableData.noteShiftCountOptions.length);
            // Slot 61 excludes index 20 here with excludeAll({20}). Stage 6 makes the same
            // exclusion with the single-index exclude(20).
            current = new WeightedChoice(TableData.tableRb.length, 4);
            current.excludeAll(new int[] {20});
            table.setElementAt(current, 61);
            current = null;
            table.setElementAt(new WeightedChoice(TableData.tableQb.length, 2), 62);
            table.setElementAt(new IntRange(low, high), 36);
            storeEntry(63, 0, TableData.layerCountOptions.length);
            storeEntry(64, 0, TableData.tableRb.length);
            // Slot 65 includes {0, 2} from 1. Stage 2 runs the same includeAll with 1 + K.
            current = new WeightedChoice(TableData.tableQb.length, 1);
            current.includeAll(new int[] {0, 2});
            table.setElementAt(current, 65);
            current = null;
            storeEntry(66, 0, TableData.patternStateCountOptions.length);
            storeEntry(67, 0, TableData.tableRb.length);
            storeEntry(68, 0, TableData.tableQb.length);
            storeEntry(22, 0, TableData.melodyPatternOptions.length);
            storeEntry(20, 0, TableData.stateOptions.length);
            initSlot(21, 4);
            table.setElementAt(new WeightedChoice(TableData.stateOptions.length, 2), 53);
            table.setElementAt(new WeightedChoice(TableData.tableS.length, 2), 54);
            // Slot 29 gets setWeight(0, 6) on a row with 1. Stage 6 sets index 0 to 3 after
            // excluding three indices.
            current = new WeightedChoice(TableData.tableGb.length, 1);
            current.setWeight(0, 6);
            table.setElementAt(current, 29);
            current = null;
            table.setElementAt(new WeightedChoice(TableData.blockIndexOptions.length, 1), 44);
            current = new WeightedChoice(TableData.tableP.length, 4);
            current.setWeights(new int[] {0, 1}, 6);
            current.setWeights(new int[] {2, 3}, 4);
            table.setElementAt(current, 45);
            current = null;
        }
        if (stage == 2) {
            // Slot 60 is set to 4 with index 0 raised to 12. Stage 3 builds the identical row.
            current = new WeightedChoice(TableData.noteShiftCountOptions.length, 4);
            current.setWeight(0, 12);
            table.setElementAt(current, 60);
            current = null;
            // One draw, mapped into nS, picks the index lists for both slot 61 and slot 62, so the
            // two rows vary together. A draw of 0 gives {3, 5, 7} and {0, 1, 2}. Any other draw
            // gives the ten-index list and {0, 1}.
            int nS = RandomUtil.nextBoundedInt(2);
            // Every nonzero draw collapses to 1, so only the test against 0 matters below.
            nS = nS == 0 ? 0 : 1;
            int[] _indexSamples = (nS == 0) ? new int[] {3, 5, 7} : new int[] {3, 4, 5, 6, 7, 8, 15, 16, 17, 18};
            current = new WeightedChoice(TableData.tableRb.length, 4);
            current.includeAll(_indexSamples);
            table.setElementAt(current, 61);
            current = null;
            int[] _markSamples = (nS == 0) ? new int[] {0, 1, 2} : new int[] {0, 1};
            current = new WeightedChoice(TableData.tableQb.length, 4);
            current.includeAll(_markSamples);
            table.setElementAt(current, 62);
            current = null;
            table.setElementAt(new IntRange(low, high), 36);
            // K is 0 when the draw is below 2 and 100 otherwise. It is added to 1 for slots 63, 65
            // and 20 in this branch, so one draw sets the second argument of all three rows.
            int K = RandomUtil.nextBoundedInt(2);
            K = K < 2 ? 0 : 100;
            current = new WeightedChoice(TableData.layerCountOptions.length, 1 + K);
            current.includeAll(new int[] {1, 2, 3});
            table.setElementAt(current, 63);
            current = null;
            storeEntry(64, 2, TableData.tableRb.length);
            current = new WeightedChoice(TableData.tableQb.length, 1 + K);
            current.includeAll(new int[] {0, 2});
            table.setElementAt(current, 65);
            current = null;
            storeEntry(66, 0, TableData.patternStateCountOptions.length);
            storeEntry(67, 0, TableData.tableRb.length);
            storeEntry(68, 0, TableData.tableQb.length);
            // Slot 22 gets storeEntry with 1 in stages 2, 4 and 5, and with 0 in stages 1, 3 and
            // 6.
            storeEntry(22, 1, TableData.melodyPatternOptions.length);
            current = new WeightedChoice(TableData.stateOptions.length, 1 + K);
            current.includeAll(new int[] {0, 2, 13, 14});
            table.setElementAt(current, 20);
            current = null;
            // Slot 21 is built from tableP with 3, excluding indices 0 and 1, in stages 2 and 3.
            current = new WeightedChoice(TableData.tableP.length, 3);
            current.excludeAll(new int[] {0, 1});
            table.setElementAt(current, 21);
            current = null;
            // Slots 53 and 29 both get storeEntry with 3 in this stage.
            storeEntry(53, 3, TableData.stateOptions.length);
            storeEntry(54, 0, TableData.tableS.length);
            storeEntry(29, 3, TableData.tableGb.length);
            storeEntry(44, 0, TableData.blockIndexOptions.length);
            // Presets 2 and 3 build slot 45, and slot 21 above, as excludeAll({0, 1}) on a row with
            // second argument 3, unlike the setWeights form the other branches use.
            current = new WeightedChoice(TableData.tableP.length, 3);
            current.excludeAll(new int[] {0, 1});
            table.setElementAt(current, 45);
            current = null;
        }
        if (stage == 3) {
            current = new WeightedChoice(TableData.noteShiftCountOptions.length, 4);
            current.setWeight(0, 12);
            table.setElementAt(current, 60);
            current = null;
            int nS = RandomUtil.nextBoundedInt(2);
            nS = nS == 0 ? 0 : 1;
            // This list matches stage 2's longer list plus index 19, giving eleven indices instead
            // of ten. The short list {3, 5, 7} is the same in both stages.
            int[] _indexSamples = (nS == 0) ? new int[] {3, 5, 7} : new int[] {3, 4, 5, 6, 7, 8, 15, 16, 17, 18, 19};
            current = new WeightedChoice(TableData.tableRb.length, 4);
            current.includeAll(_indexSamples);
            table.setElementAt(current, 61);
            current = null;
            int[] _markSamples = (nS == 0) ? new int[] {0, 1, 2} : new int[] {0, 1};
            current = new WeightedChoice(TableData.tableQb.length, 4);
            current.includeAll(_markSamples);
            table.setElementAt(current, 62);
            current = null;
            table.setElementAt(new IntRange(low, high), 36);
            // In this stage K feeds slots 63, 20 and 29, while slot 65 takes a fixed 10.
            int K = RandomUtil.nextBoundedInt(2);
            K = K < 2 ? 0 : 100;
            current = new WeightedChoice(TableData.layerCountOptions.length, 1 + K);
            current.includeAll(new int[] {0, 1});
            table.setElementAt(current, 63);
            current = null;
            storeEntry(64, 1, TableData.tableRb.length);
            // Slot 65 uses 10 and includes all three indices {0, 1, 2}.
            current = new WeightedChoice(TableData.tableQb.length, 10);
            current.includeAll(new int[] {0, 1, 2});
            table.setElementAt(current, 65);
            current = null;
            storeEntry(66, 0, TableData.patternStateCountOptions.length);
            storeEntry(67, 0, TableData.tableRb.length);
            storeEntry(68, 0, TableData.tableQb.length);
            storeEntry(22, 0, TableData.melodyPatternOptions.length);
            current = new WeightedChoice(TableData.stateOptions.length, 1 + K);
            current.includeAll(new int[] {0, 15});
            table.setElementAt(current, 20);
            current = null;
            current = new WeightedChoice(TableData.tableP.length, 3);
            current.excludeAll(new int[] {0, 1});
            table.setElementAt(current, 21);
            current = null;
            // Slot 53 lists its indices as {15, 3}, out of ascending order. It is the only
            // hand-built slot 53 row in this method.
            current = new WeightedChoice(TableData.stateOptions.length, 1);
            current.includeAll(new int[] {15, 3});
            table.setElementAt(current, 53);
            current = null;
            // Slot 54 uses 1 here. The fresh-row branches (0, 1, 4, 5 and 6) use 2, and stage 2
            // uses storeEntry.
            table.setElementAt(new WeightedChoice(TableData.tableS.length, 1), 54);
            // Slot 29 adds K to 1 and excludes index 1.
            current = new WeightedChoice(TableData.tableGb.length, 1 + K);
            current.excludeAll(new int[] {1});
            table.setElementAt(current, 29);
            current = null;
            storeEntry(44, 0, TableData.blockIndexOptions.length);
            current = new WeightedChoice(TableData.tableP.length, 3);
            current.excludeAll(new int[] {0, 1});
            table.setElementAt(current, 45);
            current = null;
        }
        if (stage == 4) {
            // Stage 4 builds fresh rows for slots 61, 62, 21, 53, 54 and 44 exactly as stage 0
            // does, plus the same two-step slot 45 row. Most other slots go through storeEntry.
            storeEntry(60, 0, TableData.noteShiftCountOptions.length);
            table.setElementAt(new WeightedChoice(TableData.tableRb.length, 10), 61);
            table.setElementAt(new WeightedChoice(TableData.tableQb.length, 2), 62);
            table.setElementAt(new IntRange(low, high), 36);
            storeEntry(63, 0, TableData.layerCountOptions.length);
            storeEntry(64, 2, TableData.tableRb.length);
            storeEntry(65, 2, TableData.tableQb.length);
            storeEntry(66, 1, TableData.patternStateCountOptions.length);
            storeEntry(67, 3, TableData.tableRb.length);
            storeEntry(68, 2, TableData.tableQb.length);
            storeEntry(22, 1, TableData.melodyPatternOptions.length);
            storeEntry(20, 5, TableData.stateOptions.length);
            initSlot(21, 4);
            table.setElementAt(new WeightedChoice(TableData.stateOptions.length, 2), 53);
            table.setElementAt(new WeightedChoice(TableData.tableS.length, 2), 54);
            storeEntry(29, 3, TableData.tableGb.length);
            table.setElementAt(new WeightedChoice(TableData.blockIndexOptions.length, 1), 44);
            current = new WeightedChoice(TableData.tableP.length, 4);
            current.setWeights(new int[] {0, 1}, 6);
            current.setWeights(new int[] {2, 3}, 4);
            table.setElementAt(current, 45);
            current = null;
        }
        if (stage == 5) {
            storeEntry(60, 0, TableData.noteShiftCountOptions.length);
            table.setElementAt(new WeightedChoice(TableData.tableRb.length, 10), 61);
            table.setElementAt(new WeightedChoice(TableData.tableQb.length, 2), 62);
            table.setElementAt(new IntRange(low, high), 36);
            // Slot 63 takes 4 here. It is the only branch that builds slot 63 as a fresh row
            // without the value 2 used by stage 0.
            table.setElementAt(new WeightedChoice(TableData.layerCountOptions.length, 4), 63);
            current = new WeightedChoice(TableData.tableRb.length, 10);
            // scaleWeights runs over the twelve indices 9 to 20 with 0 on the slot 64 row.
            current.scaleWeights(new int[] {9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20}, 0);
            table.setElementAt(current, 64);
            current = null;
            current = new WeightedChoice(TableData.tableQb.length, 4);
            // Slot 65 gets scaleWeights over {3, 4, 5} with 0 on a row with 4.
            current.scaleWeights(new int[] {3, 4, 5}, 0);
            table.setElementAt(current, 65);
            current = null;
            storeEntry(66, 1, TableData.patternStateCountOptions.length);
            storeEntry(67, 3, TableData.tableRb.length);
            storeEntry(68, 2, TableData.tableQb.length);
            storeEntry(22, 1, TableData.melodyPatternOptions.length);
            // Slot 20 starts from 6 with includeAll({7, 11, 12}), and the draw below may add to it
            // before the store.
            current = new WeightedChoice(TableData.stateOptions.length, 6);
            current.includeAll(new int[] {7, 11, 12});
            int S = RandomUtil.nextBoundedInt(1);
            if (S == 0) {
                current.include(7);
            }
            table.setElementAt(current, 20);
            current = null;
            initSlot(21, 4);
            table.setElementAt(new WeightedChoice(TableData.stateOptions.length, 2), 53);
            table.setElementAt(new WeightedChoice(TableData.tableS.length, 2), 54);
            // S is reused for a second, independent draw. A draw of 0 calls include(0) on the slot
            // 29 row, which starts at 7.
            current = new WeightedChoice(TableData.tableGb.length, 7);
            S = RandomUtil.nextBoundedInt(2);
            if (S == 0) {
                current.include(0);
            }
            table.setElementAt(current, 29);
            current = null;
            table.setElementAt(new WeightedChoice(TableData.blockIndexOptions.length, 1), 44);
            current = new WeightedChoice(TableData.tableP.length, 4);
            current.setWeights(new int[] {0, 1}, 6);
            current.setWeights(new int[] {2, 3}, 4);
            table.setElementAt(current, 45);
            current = null;
        }
        if (stage == 6) {
            // includeAll({0, 1}) runs before setWeight(0, 4), so index 0 receives 4 after it has
            // been included.
            current = new WeightedChoice(TableData.noteShiftCountOptions.length, 4);
            current.includeAll(new int[] {0, 1});
            current.setWeight(0, 4);
            table.setElementAt(current, 60);
            current = null;
            current = new WeightedChoice(TableData.tableRb.length, 4);
            current.exclude(20);
            table.setElementAt(current, 61);
            current = null;
            // Slot 62 includes the single index 6 through includeAll with a one-element array.
            current = new WeightedChoice(TableData.tableQb.length, 2);
            current.includeAll(new int[] {6});
            table.setElementAt(current, 62);
            current = null;
            table.setElementAt(new IntRange(low, high), 36);
            // Slot 63 excludes index 0 from a row with 1.
            current = new WeightedChoice(TableData.layerCountOptions.length, 1);
            current.exclude(0);
            table.setElementAt(current, 63);
            current = null;
            current = new WeightedChoice(TableData.tableRb.length, 1);
            // The draw picks how slot 64 is filled. Below 8 it includes 2, a draw of 8 includes 1,
            // and any higher draw includes {2, 3, 4, 5} and then sets index 2 to 1.
            int S = RandomUtil.nextBoundedInt(9);
            if (S < 8) {
                current.include(2);
            } else if (S < 9) {
                current.include(1);
            } else {
                current.includeAll(new int[] {2, 3, 4, 5});
                current.setWeight(2, 1);
            }
            table.setElementAt(current, 64);
            current = null;
            // Slot 65 includes only index 2, through a one-element includeAll.
            current = new WeightedChoice(TableData.tableQb.length, 1);
            current.includeAll(new int[] {2});
            table.setElementAt(current, 65);
            current = null;
            storeEntry(66, 0, TableData.patternStateCountOptions.length);
            storeEntry(67, 0, TableData.tableRb.length);
            storeEntry(68, 0, TableData.tableQb.length);
            storeEntry(22, 0, TableData.melodyPatternOptions.length);
            // Slot 20 includes index 0 and sets it to 2. A later draw, reusing S, may also set
            // index 15.
            current = new WeightedChoice(TableData.stateOptions.length, 1);
            current.includeAll(new int[] {0});
            current.setWeight(0, 2);
            S = RandomUtil.nextBoundedInt(5);
            // Only a draw equal to 5 sets index 15 to 2 before the store.
            if (S == 5) {
                current.setWeight(15, 2);
            }
            table.setElementAt(current, 20);
            current = null;
            initSlot(21, 4);
            storeEntry(53, 11, TableData.stateOptions.length);
            table.setElementAt(new WeightedChoice(TableData.stateOptions.length, 2), 53);
            table.setElementAt(new WeightedChoice(TableData.tableS.length, 2), 54);
            // Three indices are excluded before index 0 is set to 3.
            current = new WeightedChoice(TableData.tableGb.length, 1);
            current.excludeAll(new int[] {1, 3, 6});
            current.setWeight(0, 3);
            table.setElementAt(current, 29);
            current = null;
            table.setElementAt(new WeightedChoice(TableData.blockIndexOptions.length, 1), 44);
            current = new WeightedChoice(TableData.tableP.length, 4);
            current.setWeights(new int[] {0, 1}, 6);
            current.setWeights(new int[] {2, 3}, 4);
            table.setElementAt(current, 45);
            current = null;
        }
        // Any triple aimed at slot 36 fails, because this method has just placed an IntRange
        // there.
        if (ops != null) {
            applyOperations(ops);
        }
    }

    /**
     * Fills the rows for preset {@code stage} (0 to 6), then applies {@code ops} if given.
     */
    protected static final void configureSet(int stage,
                                             int[][] ops) {
        // Every branch rewrites slots 2 to 9, 14, 15, 18, 19, 28, 30, 31, 34, 57 and 58. Even
        // slots from 2 to 8 take their width from baseLevelOptions, modeOptions, pairTemplateOptions and recordSizeOptions, and the odd
        // slot after each takes it from tableP.
        if (stage == 0) {
            // Stage 0 hand-builds only slot 57. Every other slot is a fresh row or an initSlot
            // row.
            table.setElementAt(new WeightedChoice(TableData.baseLevelOptions.length, 1), 2);
            initSlot(3, 4);
            table.setElementAt(new WeightedChoice(TableData.modeOptions.length, 1), 4);
            initSlot(5, 4);
            table.setElementAt(new WeightedChoice(TableData.pairTemplateOptions.length, 2), 6);
            // initSlot(7, 4) and initSlot(9, 4) appear in every branch of this method, so slots 7
            // and 9 are rebuilt the same way for each stage.
            initSlot(7, 4);
            table.setElementAt(new WeightedChoice(TableData.recordSizeOptions.length, 1), 8);
            initSlot(9, 4);
            table.setElementAt(new WeightedChoice(TableData.channelOptions.length, 2), 18);
            // Slot 19 uses initSlot with 1 here and in stages 1, 4 and 5, stage 3 uses 4, and
            // stages 2 and 6 hand-build it.
            initSlot(19, 1);
            // Slot 57 excludes index 2 in every stage except 2, which includes index 0 instead.
            current = new WeightedChoice(TableData.tableEb.length, 2);
            current.exclude(2);
            table.setElementAt(current, 57);
            current = null;
            // Slot 58 gets the same tableT row with 2 in all seven branches, the only non-initSlot
            // slot here that never varies.
            table.setElementAt(new WeightedChoice(TableData.tableT.length, 2), 58);
            table.setElementAt(new WeightedChoice(TableData.tableFb.length, 1), 28);
            table.setElementAt(new WeightedChoice(TableData.tableHb.length, 1), 30);
            table.setElementAt(new WeightedChoice(TableData.tableIb.length, 1), 31);
            // Slot 34 passes the tableKb array itself to the constructor, not its length. Stages 4
            // and 5 instead use storeEntry with tableKb.length.
            table.setElementAt(new WeightedChoice(TableData.tableKb), 34);
            table.setElementAt(new WeightedChoice(TableData.channelOptions.length, 2), 14);
            table.setElementAt(new WeightedChoice(TableData.tableVb.length, 1), 15);
        }
        if (stage == 1) {
            table.setElementAt(new WeightedChoice(TableData.baseLevelOptions.length, 1), 2);
            initSlot(3, 4);
            table.setElementAt(new WeightedChoice(TableData.modeOptions.length, 1), 4);
            initSlot(5, 4);
            // Slot 6 takes the extra {75, 1} array and includes six indices from 2 to 7.
            current = new WeightedChoice(TableData.pairTemplateOptions.length, 1, new int[] {75, 1});
            current.includeAll(new int[] {2, 3, 4, 5, 6, 7});
            table.setElementAt(current, 6);
            current = null;
            initSlot(7, 4);
            // Slot 8 excludes {3, 4} from a row with 1 here and in stages 3 and 4. Stages 2 and 6
            // start from 3, and stage 5 adds no calls.
            current = new WeightedChoice(TableData.recordSizeOptions.length, 1);
            current.excludeAll(new int[] {3, 4});
            table.setElementAt(current, 8);
            current = null;
            initSlot(9, 4);
            // Slot 18 sets index 0 to 30 here. Stage 3 sets it to 20.
            current = new WeightedChoice(TableData.channelOptions.length, 2);
            current.setWeight(0, 30);
            table.setElementAt(current, 18);
            current = null;
            initSlot(19, 1);
            current = new WeightedChoice(TableData.tableEb.length, 2);
            current.exclude(2);
            table.setElementAt(current, 57);
            current = null;
            table.setElementAt(new WeightedChoice(TableData.tableT.length, 2), 58);
            // exclude(2) comes before setWeight(3, 3). Stages 2 and 6 build slot 28 the same way.
            current = new WeightedChoice(TableData.tableFb.length, 1);
            current.exclude(2);
            current.setWeight(3, 3);
            table.setElementAt(current, 28);
            current = null;
            // Slot 30 excludes index 0. Stages 2 and 6 also set indices 1 and 2 to 3.
            current = new WeightedChoice(TableData.tableHb.length, 1);
            current.exclude(0);
            table.setElementAt(current, 30);
            current = null;
            current = new WeightedChoice(TableData.tableIb.length, 1);
            current.setWeight(0, 1);
            table.setElementAt(current, 31);
            current = null;
            table.setElementAt(new WeightedChoice(TableData.tableKb), 34);
            // Slot 14 sets index 2 to 20 here and in stage 3. Stage 2 sets index 3 to 20 instead.
            current = new WeightedChoice(TableData.channelOptions.length, 2);
            current.setWeight(2, 20);
            table.setElementAt(current, 14);
            current = null;
            table.setElementAt(new WeightedChoice(TableData.tableVb.length, 1), 15);
        }
        if (stage == 2) {
            table.setElementAt(new WeightedChoice(TableData.baseLevelOptions.length, 1), 2);
            // Slots 3 and 5 get identical rows in stage 2, each including indices 8 to 12 and
            // setting 12 to 10. Every other branch fills both slots through initSlot.
            current = new WeightedChoice(TableData.tableP.length, 4);
            current.includeAll(new int[] {8, 9, 10, 11, 12});
            current.setWeight(12, 10);
            table.setElementAt(current, 3);
            current = null;
            table.setElementAt(new WeightedChoice(TableData.modeOptions.length, 1), 4);
            current = new WeightedChoice(TableData.tableP.length, 4);
            current.includeAll(new int[] {8, 9, 10, 11, 12});
            current.setWeight(12, 10);
            table.setElementAt(current, 5);
            current = null;
            // Slot 6 includes index 0 with five others and then sets index 0 to 5.
            current = new WeightedChoice(TableData.pairTemplateOptions.length, 4);
            current.includeAll(new int[] {0, 3, 4, 5, 6, 7});
            current.setWeight(0, 5);
            table.setElementAt(current, 6);
            current = null;
            initSlot(7, 4);
            current = new WeightedChoice(TableData.recordSizeOptions.length, 3);
            current.excludeAll(new int[] {3, 4});
            table.setElementAt(current, 8);
            current = null;
            initSlot(9, 4);
            current = new WeightedChoice(TableData.channelOptions.length, 2);
            // The draw is made inline and used once. A draw of 0 includes {1, 2} on the slot 18
            // row, and any other draw includes only index 0. Stage 6 repeats this choice with its
            // own draw.
            if (RandomUtil.nextBoundedInt(2) == 0) {
                current.includeAll(new int[] {1, 2});
            } else {
                current.include(0);
            }
            table.setElementAt(current, 18);
            current = null;
            current = new WeightedChoice(TableData.tableP.length, 1);
            // Slot 19 scales eight tableP indices by 2. Stage 6 builds the identical row.
            current.scaleWeights(new int[] {0, 6, 7, 8, 9, 10, 11, 12}, 2);
            table.setElementAt(current, 19);
            current = null;
            current = new WeightedChoice(TableData.tableEb.length, 2);
            // Stage 2 is the only branch that includes index 0 on slot 57, rather than excluding
            // index 2.
            current.include(0);
            table.setElementAt(current, 57);
            current = null;
            table.setElementAt(new WeightedChoice(TableData.tableT.length, 2), 58);
            current = new WeightedChoice(TableData.tableFb.length, 1);
            current.exclude(2);
            current.setWeight(3, 3);
            table.setElementAt(current, 28);
            current = null;
            current = new WeightedChoice(TableData.tableHb.length, 1);
            current.exclude(0);
            current.setWeights(new int[] {1, 2}, 3);
            table.setElementAt(current, 30);
            current = null;
            current = new WeightedChoice(TableData.tableIb.length, 1);
            // Slot 31 includes index 1 here. Stage 1 sets index 0 to 1, and stage 6 sets index 1
            // to 2.
            current.include(1);
            table.setElementAt(current, 31);
            current = null;
            table.setElementAt(new WeightedChoice(TableData.tableKb), 34);
            current = new WeightedChoice(TableData.channelOptions.length, 2);
            current.setWeight(3, 20);
            table.setElementAt(current, 14);
            current = null;
            current = new WeightedChoice(TableData.tableVb.length, 1);
            // Slot 15 gets a follow-up call only in stage 2, setting index 0 to 1.
            current.setWeight(0, 1);
            table.setElementAt(current, 15);
            current = null;
        }
        if (stage == 3) {
            table.setElementAt(new WeightedChoice(TableData.baseLevelOptions.length, 1), 2);
            initSlot(3, 4);
            table.setElementAt(new WeightedChoice(TableData.modeOptions.length, 1), 4);
            initSlot(5, 4);
            // Slot 6 includes seven indices, 1 to 7, on a row with 1.
            current = new WeightedChoice(TableData.pairTemplateOptions.length, 1);
            current.includeAll(new int[] {1, 2, 3, 4, 5, 6, 7});
            table.setElementAt(current, 6);
            current = null;
            initSlot(7, 4);
            current = new WeightedChoice(TableData.recordSizeOptions.length, 1);
            current.excludeAll(new int[] {3, 4});
            table.setElementAt(current, 8);
            current = null;
            initSlot(9, 4);
            current = new WeightedChoice(TableData.channelOptions.length, 2);
            // Slot 18 sets index 0 to 20 here.
            current.setWeight(0, 20);
            table.setElementAt(current, 18);
            current = null;
            initSlot(19, 4);
            current = new WeightedChoice(TableData.tableEb.length, 2);
            current.exclude(2);
            table.setElementAt(current, 57);
            current = null;
            table.setElementAt(new WeightedChoice(TableData.tableT.length, 2), 58);
            table.setElementAt(new WeightedChoice(TableData.tableFb.length, 1), 28);
            table.setElementAt(new WeightedChoice(TableData.tableHb.length, 1), 30);
            table.setElementAt(new WeightedChoice(TableData.tableIb.length, 1), 31);
            table.setElementAt(new WeightedChoice(TableData.tableKb), 34);
            current = new WeightedChoice(TableData.channelOptions.length, 2);
            current.setWeight(2, 20);
            table.setElementAt(current, 14);
            current = null;
            table.setElementAt(new WeightedChoice(TableData.tableVb.length, 1), 15);
        }
        if (stage == 4) {
            // Stages 4 and 5 differ only at slots 2, 6 and 8. Here slot 2 excludes index 0 and
            // sets index 3 to 5, while stage 5 sets indices 3 and 4 to 3.
            current = new WeightedChoice(TableData.baseLevelOptions.length, 1);
            current.exclude(0);
            current.setWeight(3, 5);
            table.setElementAt(current, 2);
            current = null;
            initSlot(3, 4);
            // Slot 4 gets setWeight(1, 5) only in stages 4 and 5.
            current = new WeightedChoice(TableData.modeOptions.length, 1);
            current.setWeight(1, 5);
            table.setElementAt(current, 4);
            current = null;
            initSlot(5, 4);
            current = new WeightedChoice(TableData.pairTemplateOptions.length, 4);
            current.includeAll(new int[] {1, 2, 3, 4, 5, 6});
            table.setElementAt(current, 6);
            current = null;
            initSlot(7, 4);
            current = new WeightedChoice(TableData.recordSizeOptions.length, 1);
            current.excludeAll(new int[] {3, 4});
            table.setElementAt(current, 8);
            current = null;
            initSlot(9, 4);
            // Slots 18, 30, 31, 34 and 14 go through storeEntry in stages 4 and 5 with the same
            // values, so those stages share them.
            storeEntry(18, 0, TableData.channelOptions.length);
            initSlot(19, 1);
            current = new WeightedChoice(TableData.tableEb.length, 2);
            current.exclude(2);
            table.setElementAt(current, 57);
            current = null;
            table.setElementAt(new WeightedChoice(TableData.tableT.length, 2), 58);
            current = new WeightedChoice(TableData.tableFb.length, 1);
            // scaleWeight on index 0 runs before setWeight(3, 1). Stage 5 repeats both calls on
            // slot 28.
            current.scaleWeight(0, 1);
            current.setWeight(3, 1);
            table.setElementAt(current, 28);
            current = null;
            storeEntry(30, 0, TableData.tableHb.length);
            storeEntry(31, 1, TableData.tableIb.length);
            storeEntry(34, 0, TableData.tableKb.length);
            storeEntry(14, 0, TableData.channelOptions.length);
            table.setElementAt(new WeightedChoice(TableData.tableVb.length, 1), 15);
        }
        if (stage == 5) {
            current = new WeightedChoice(TableData.baseLevelOptions.length, 1);
            current.exclude(0);
            current.setWeights(new int[] {3, 4}, 3);
            table.setElementAt(current, 2);
            current = null;
            initSlot(3, 4);
            current = new WeightedChoice(TableData.modeOptions.length, 1);
            current.setWeight(1, 5);
            table.setElementAt(current, 4);
            current = null;
            initSlot(5, 4);
            // Slot 6 sets index 12 to 12 and then excludes 13 to 15, from a row with 4.
            current = new WeightedChoice(TableData.pairTemplateOptions.length, 4);
            current.setWeight(12, 12);
            // setWeight runs before excludeAll on this row, the reverse of the order used elsewhere in
            // this class.
            current.excludeAll(new int[] {13, 14, 15});
            table.setElementAt(current, 6);
            current = null;
            initSlot(7, 4);
            current = new WeightedChoice(TableData.recordSizeOptions.length, 1);
            // Slot 8 passes through current with no calls, so it ends up the same as a direct
            // store of width recordSizeOptions.length and 1.
            table.setElementAt(current, 8);
            current = null;
            initSlot(9, 4);
            storeEntry(18, 0, TableData.channelOptions.length);
            initSlot(19, 1);
            current = new WeightedChoice(TableData.tableEb.length, 2);
            current.exclude(2);
            table.setElementAt(current, 57);
            current = null;
            table.setElementAt(new WeightedChoice(TableData.tableT.length, 2), 58);
            current = new WeightedChoice(TableData.tableFb.length, 1);
            current.scaleWeight(0, 1);
            current.setWeight(3, 1);
            table.setElementAt(current, 28);
            current = null;
            storeEntry(30, 0, TableData.tableHb.length);
            storeEntry(31, 1, TableData.tableIb.length);
            storeEntry(34, 0, TableData.tableKb.length);
            storeEntry(14, 0, TableData.channelOptions.length);
            table.setElementAt(new WeightedChoice(TableData.tableVb.length, 1), 15);
        }
        if (stage == 6) {
            table.setElementAt(new WeightedChoice(TableData.baseLevelOptions.length, 1), 2);
            initSlot(3, 4);
            table.setElementAt(new WeightedChoice(TableData.modeOptions.length, 1), 4);
            initSlot(5, 4);
            current = new WeightedChoice(TableData.pairTemplateOptions.length, 4);
            // Slot 6 includes seven indices and sets both 0 and 16 to 3. The draw below may then
            // overwrite one of them.
            current.includeAll(new int[] {0, 3, 4, 5, 6, 7, 16});
            current.setWeight(0, 3);
            current.setWeight(16, 3);
            int S = RandomUtil.nextBoundedInt(7);
            // A draw of 6 applies a second setWeight on 0 with 6, after the one with 3 above.
            if (S == 6) {
                current.setWeight(0, 6);
            } else if (S == 7) {
                current.setWeight(16, 6);
            }
            table.setElementAt(current, 6);
            current = null;
            initSlot(7, 4);
            // Slot 8 starts from 3 and excludes {3, 4}, as in stage 2.
            current = new WeightedChoice(TableData.recordSizeOptions.length, 3);
            current.excludeAll(new int[] {3, 4});
            table.setElementAt(current, 8);
            current = null;
            initSlot(9, 4);
            current = new WeightedChoice(TableData.channelOptions.length, 2);
            if (RandomUtil.nextBoundedInt(2) == 0) {
                current.includeAll(new int[] {1, 2});
            } else {
                current.include(0);
            }
            table.setElementAt(current, 18);
            current = null;
            current = new WeightedChoice(TableData.tableP.length, 1);
            current.scaleWeights(new int[] {0, 6, 7, 8, 9, 10, 11, 12}, 2);
            table.setElementAt(current, 19);
            current = null;
            current = new WeightedChoice(TableData.tableEb.length, 2);
            current.exclude(2);
            table.setElementAt(current, 57);
            current = null;
            table.setElementAt(new WeightedChoice(TableData.tableT.length, 2), 58);
            current = new WeightedChoice(TableData.tableFb.length, 1);
            current.exclude(2);
            current.setWeight(3, 3);
            table.setElementAt(current, 28);
            current = null;
            current = new WeightedChoice(TableData.tableHb.length, 1);
            current.exclude(0);
            current.setWeights(new int[] {1, 2}, 3);
            table.setElementAt(current, 30);
            current = null;
            current = new WeightedChoice(TableData.tableIb.length, 1);
            // Slot 31 sets index 1 to 2, unlike stage 2, which includes index 1.
            current.setWeight(1, 2);
            table.setElementAt(current, 31);
            current = null;
            table.setElementAt(new WeightedChoice(TableData.tableKb), 34);
            // Slot 14 gets storeEntry with 3 here. Stages 4 and 5 pass 0.
            storeEntry(14, 3, TableData.channelOptions.length);
            current = new WeightedChoice(TableData.tableVb.length, 1);
            table.setElementAt(current, 15);
        }
        // As in the other preset methods, the operations run only after every slot of the chosen
        // stage has been written.
        if (ops != null) {
            applyOperations(ops);
        }
    }

}
