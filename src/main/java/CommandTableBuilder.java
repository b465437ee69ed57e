// All-static table builder — initializes the command tables
public final class CommandTableBuilder extends AbstractBase {
    /**
     * Entry point. Stores out and optionIdx in the static fields table and threshold, which every
     * helper below reads, so the helpers only make sense after this; concurrent calls share that
     * state.
     */
    protected static final NodeList buildTable(NodeList out, TypedVector data, int optionIdx) {
        // threshold is the only value the emit and build steps branch on. optionIdx is stored as
        // given with no range check, so values of 127 or more send the three emit steps to their
        // random fallbacks.
        table = out;
        threshold = optionIdx;

        // Elements 3 and 4 of data are read once as the low and high bounds, and the same two ints
        // are later passed unchanged to emitRangeCommands.
        int rangeLow = ArrayUtils.getIntAt(data, 3);
        int rangeHigh = ArrayUtils.getIntAt(data, 4);

        // Slots 0 and 1 take the raw bounds before any command step or table build runs.
        ArrayUtils.setIntAt(table, 0, rangeLow);
        ArrayUtils.setIntAt(table, 1, rangeHigh);

        // The three emit steps run in this fixed order, and each uses its own list of limits, so
        // one threshold can fall into differently numbered bands. For example, threshold 42 gives
        // configureStage(5) with no table, storeEntryStage(4) with a three-row table, and
        // configureSet(4) with a six-row table.
        emitSetupCommands();
        // Only this step receives the bounds; the other two emit steps read threshold alone.
        emitRangeCommands(rangeLow, rangeHigh);
        emitSecondGroupCommands();

        // Build the command tables
        buildTableAt32();
        // Each buildTableAt method puts a fresh WeightedChoice in the shared current field,
        // adjusts it by threshold band and stores it at its own table slot (32, 46, 24, 41, 42).
        // Because they share current, no builder may start while another is mid-build.
        buildTableAt46();
        buildTableAt24();
        buildTableAt41();
        buildTableAt42();

        flushState();
        // The returned object is out itself, filled in place, because table was set to out and no
        // helper here reassigns it.
        return table;
    }

    protected static final void flushState() {
    }

    // Each step applies when threshold is below its limit; the abort flag changes the flow
    protected static final void emitSetupCommands() {
        // abortFlag is copied into a local once, so a later change to ObjectCodec.abortFlag does
        // not alter this path. With it clear, the first limit above threshold wins: that block
        // makes one configureStage call and returns. For example, threshold 46 fails the limits
        // 41, 43, 45 and 46 and then gets stage 10 under limit 47. With it set, every guarded
        // block is skipped, limit stays 41 and only the tail from the final test runs.
        boolean abort = ObjectCodec.abortFlag;
        int pos = threshold;
        int limit = 41;
        // Inside each guarded block abort is known to be clear, so the inner if (!abort) tests
        // always pass. The block therefore either returns or advances limit to the next step.
        if (!abort) {
            if (pos < limit) {
                configureStage(1, (int[][]) null);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 43;
        }
        if (!abort) {
            if (pos < limit) {
                configureStage(5, (int[][]) null);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 45;
        }
        if (!abort) {
            if (pos < limit) {
                // Thresholds 43 and 44 land here. A pick of 0 gives stage 6 with no table, and a
                // pick of 1 gives stage 1 with the six-row table. Any other pick falls through to
                // stage 1 with the variant whose third row is {0x04, 0x06} and whose last row is
                // {0x02}.
                int pick = RandomUtil.nextBoundedInt(2);
                int branch = pick;
                chosen: {
                    if (!abort) {
                        if (branch == 0) {
                            configureStage(6, (int[][]) null);
                            if (!abort) {
                                break chosen;
                            }
                        }
                        branch = pick;
                    }
                    // size starts at 1 but is always 6 when the array below is allocated, since
                    // abort is clear whenever this block runs.
                    int size = 1;
                    if (!abort) {
                        if (branch == size) {
                            configureStage(1, new int[][]{{0x0a}, {0x01}, {0x02}, {0x1a}, {0x01}, {0x04}});
                            if (!abort) {
                                break chosen;
                            }
                        }
                        branch = 1;
                        size = 6;
                    }
                    int[][] idx = new int[size][];
                    idx[0] = new int[]{0x0a};
                    idx[1] = new int[]{0x01};
                    idx[2] = new int[]{0x04, 0x06};
                    idx[3] = new int[]{0x1a};
                    idx[4] = new int[]{0x01};
                    idx[5] = new int[]{0x02};
                    configureStage(branch, idx);
                }
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 46;
        }
        if (!abort) {
            // The steps for thresholds 50 through 53 repeat the four steps for 45 through 48:
            // stage 7, stage 10, stage 11, then stage 1 with the three-row table {0x0a}, {0x01},
            // {0x04}.
            if (pos < limit) {
                configureStage(7, (int[][]) null);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 47;
        }
        if (!abort) {
            if (pos < limit) {
                configureStage(10, (int[][]) null);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 48;
        }
        if (!abort) {
            if (pos < limit) {
                configureStage(11, (int[][]) null);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 49;
        }
        if (!abort) {
            if (pos < limit) {
                configureStage(1, new int[][]{{0x0a}, {0x01}, {0x04}});
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 50;
        }
        if (!abort) {
            // Threshold 49 only. The random bound here is 1, where thresholds 43 and 44 use 2.
            if (pos < limit) {
                // Below 1 gives stage 6 with no table; otherwise pick is set to 1 and stage 1 gets
                // the six-row table.
                int pick = RandomUtil.nextBoundedInt(1);
                int size = 1;
                if (!abort) {
                    if (pick < size) {
                        configureStage(6, (int[][]) null);
                        if (!abort) {
                            return;
                        }
                    }
                    pick = 1;
                    size = 6;
                }
                // idx is built only after pick has become 1 and size 6. Its six rows match the
                // table passed for a pick of 1 in the 43..44 block.
                int[][] idx = new int[size][];
                idx[0] = new int[]{0x0a};
                idx[1] = new int[]{0x01};
                idx[2] = new int[]{0x02};
                idx[3] = new int[]{0x1a};
                idx[4] = new int[]{0x01};
                idx[5] = new int[]{0x04};
                configureStage(pick, idx);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 51;
        }
        if (!abort) {
            if (pos < limit) {
                configureStage(7, (int[][]) null);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 52;
        }
        if (!abort) {
            if (pos < limit) {
                configureStage(10, (int[][]) null);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 53;
        }
        if (!abort) {
            if (pos < limit) {
                configureStage(11, (int[][]) null);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 54;
        }
        if (!abort) {
            if (pos < limit) {
                configureStage(1, new int[][]{{0x0a}, {0x01}, {0x04}});
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 80;
        }
        if (!abort) {
            // Thresholds 54 through 79 form the widest band of the early part of the chain.
            if (pos < limit) {
                // Below 1 gives stage 6 with a three-row table; otherwise pick is forced to 7,
                // matching the plain stage 7 step above.
                int pick = RandomUtil.nextBoundedInt(1);
                if (!abort) {
                    if (pick < 1) {
                        configureStage(6, new int[][]{{0x0a}, {0x03}, {0x07, 0x01}});
                        if (!abort) {
                            return;
                        }
                    }
                    pick = 7;
                }
                configureStage(pick, (int[][]) null);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 90;
        }
        if (!abort) {
            if (pos < limit) {
                // Thresholds 80..89.
                configureStage(1, new int[][]{{0x0a}, {0x01}, {0x03}});
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 95;
        }
        if (!abort) {
            if (pos < limit) {
                // Stage 0 with no table covers 90..94 and the single thresholds 100 and 110. The
                // bands between them pass a table instead.
                configureStage(0, (int[][]) null);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 100;
        }
        if (!abort) {
            if (pos < limit) {
                // Thresholds 95..99 share this fixed nine-row table.
                configureStage(0, new int[][]{
                        {0x0a}, {0x03}, {0x00, 0x0a},
                        {0x0a}, {0x03}, {0x01, 0x0a},
                        {0x10}, {0x03}, {0x02, 0x0a}});
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 101;
        }
        if (!abort) {
            if (pos < limit) {
                configureStage(0, (int[][]) null);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 110;
        }
        if (!abort) {
            if (pos < limit) {
                // Thresholds 101..109 map to a first value of 0..8. For example, threshold 105
                // makes the row {4, 0x0a}.
                int[] row = new int[]{threshold - 101, 0x0a};
                configureStage(0, new int[][]{{0x0a}, {0x03}, row});
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 111;
        }
        if (!abort) {
            if (pos < limit) {
                configureStage(0, (int[][]) null);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 120;
        }
        if (!abort) {
            if (pos < limit) {
                // The same scheme applies to 111..119 and restarts at 0, so threshold 119 gives
                // {8, 0x0a}.
                int[] row = new int[]{threshold - 111, 0x0a};
                configureStage(0, new int[][]{{0x0a}, {0x03}, row});
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 122;
        }
        if (!abort) {
            if (pos < limit) {
                // Thresholds 120..121. This table and the next differ only in the third and last
                // rows: {0, 1, 8, 9} with {7} here, and {5, 6, 7, 12} with {0} for 122..123.
                configureStage(0, new int[][]{
                        {0x0a}, {0x01},
                        {0x00, 0x01, 0x08, 0x09},
                        {0x10}, {0x03},
                        {0x03, 0x05},
                        {0x31}, {0x01},
                        {0x07}});
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 124;
        }
        if (!abort) {
            if (pos < limit) {
                configureStage(0, new int[][]{
                        {0x0a}, {0x01},
                        {0x05, 0x06, 0x07, 0x0c},
                        {0x10}, {0x03},
                        {0x03, 0x05},
                        {0x31}, {0x01},
                        {0x00}});
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            if (abort) {
                configureStage(pos, (int[][]) null);
                return;
            }
            limit = 127;
        }
        // With abort clear, this test is reached only for thresholds 124 and up. With abort set it
        // is reached at once, while limit is still 41.
        if (pos < limit) {
            // For 124..126 the first value is 9..11, continuing the 0..8 runs above. For example,
            // threshold 125 gives {10, 0x0a}.
            int[] row = new int[]{threshold - 124 + 9, 0x0a};
            configureStage(0, new int[][]{{0x0a}, {0x03}, row});
            // Under abort this does not return, so a threshold below 41 gets this call and then
            // the random one.
            if (!abort) {
                return;
            }
        }
        // Reached for thresholds of 127 and up with abort clear, and on every call with abort set.
        // The stage number comes from RandomUtil.nextBoundedInt(13), and no table is passed.
        pos = RandomUtil.nextBoundedInt(13);
        configureStage(pos, (int[][]) null);
    }

    /**
     * Uses the same threshold chain as emitSetupCommands, with storeEntryStage and the low and high
     * bounds passed through unchanged. Limits run 40, 43 ... 124, 127. With abort set, only the
     * last block and the random fallback run, against limit 40.
     */
    protected static final void emitRangeCommands(int low, int high) {
        // low and high go into every storeEntryStage call unchanged, so the bands differ only in
        // stage number and table.
        boolean abort = ObjectCodec.abortFlag;
        int pos = threshold;
        int limit = 40;
        if (!abort) {
            if (pos < limit) {
                // Stage 4 with no table covers thresholds below 40 and, later, 54..59.
                storeEntryStage(4, (int[][]) null, low, high);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 43;
        }
        if (!abort) {
            if (pos < limit) {
                // Thresholds 40..42 get this three-row table, and 43..45 get the six-row one in
                // the next block.
                storeEntryStage(4, new int[][]{{0x3f}, {0x01}, {0x02}}, low, high);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 46;
        }
        if (!abort) {
            if (pos < limit) {
                storeEntryStage(4, new int[][]{{0x3f}, {0x01}, {0x03}, {0x14}, {0x01}, {0x08}}, low, high);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 47;
        }
        if (!abort) {
            if (pos < limit) {
                // Threshold 46. The nine-row table for 51 matches this one except that its last
                // row is {0x09, 0x01} instead of {0x09, 0x02}.
                storeEntryStage(4, new int[][]{
                        {0x3f}, {0x01}, {0x03}, {0x14}, {0x01}, {0x08, 0x09}, {0x14}, {0x03}, {0x09, 0x02}},
                        low, high);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 48;
        }
        if (!abort) {
            if (pos < limit) {
                storeEntryStage(4, new int[][]{{0x14}, {0x03}, {0x07, 0x01},
                                {0x14}, {0x03}, {0x08, 0x01},
                                {0x3f}, {0x01}, {0x03}}, low, high);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 49;
        }
        if (!abort) {
            if (pos < limit) {
                storeEntryStage(4, new int[][]{{0x14}, {0x01}, {0x0a}, {0x3f}, {0x03}, {0x03, 0x01}},
                        low, high);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 51;
        }
        if (!abort) {
            if (pos < limit) {
                // Thresholds 49..50 reuse the six-row table from 43..45, and thresholds 52 and 53
                // reuse the tables for 47 and 48.
                storeEntryStage(4, new int[][]{{0x3f}, {0x01}, {0x03}, {0x14}, {0x01}, {0x08}}, low, high);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 52;
        }
        if (!abort) {
            if (pos < limit) {
                storeEntryStage(4, new int[][]{
                        {0x3f}, {0x01}, {0x03}, {0x14}, {0x01}, {0x08, 0x09}, {0x14}, {0x03}, {0x09, 0x01}},
                        low, high);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 53;
        }
        if (!abort) {
            if (pos < limit) {
                storeEntryStage(4, new int[][]{{0x14}, {0x03}, {0x07, 0x01},
                                {0x14}, {0x03}, {0x08, 0x01},
                                {0x3f}, {0x01}, {0x03}}, low, high);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 54;
        }
        if (!abort) {
            if (pos < limit) {
                storeEntryStage(4, new int[][]{{0x14}, {0x01}, {0x0a}, {0x3f}, {0x03}, {0x03, 0x01}}, low, high);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 60;
        }
        if (!abort) {
            if (pos < limit) {
                storeEntryStage(4, (int[][]) null, low, high);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 100;
        }
        if (!abort) {
            if (pos < limit) {
                // Wider bands start here: 60..99 get stage 5, 100..121 get stage 0 with no table,
                // and 122..123 get stage 1 with a three-row table.
                storeEntryStage(5, (int[][]) null, low, high);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 122;
        }
        if (!abort) {
            if (pos < limit) {
                storeEntryStage(0, (int[][]) null, low, high);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 124;
        }
        if (!abort) {
            if (pos < limit) {
                storeEntryStage(1, new int[][]{{0x14}, {0x00}, {0x01}}, low, high);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            if (abort) {
                storeEntryStage(pos, (int[][]) null, low, high);
                return;
            }
            limit = 127;
        }
        // Thresholds 124..126 get stage 0 with no table, as 100..121 do. Under abort this call
        // does not return, so the random call also follows.
        if (pos < limit) {
            storeEntryStage(0, (int[][]) null, low, high);
            if (!abort) {
                return;
            }
        }
        // Thresholds of 127 and up, or any call with abort set, end with a stage from
        // RandomUtil.nextBoundedInt(6). The bound here is 6, not the 13 used in emitSetupCommands.
        pos = RandomUtil.nextBoundedInt(6);
        storeEntryStage(pos, (int[][]) null, low, high);
    }

    /**
     * Runs the same threshold chain again, calling configureSet once per band, with limits 43, 48,
     * 49, 53, 54, 60, 100, 120, 121, 122, 123, 124 and 127. With abort set, limit stays 43 and
     * only the tail from the last test runs.
     */
    protected static final void emitSecondGroupCommands() {
        boolean abort = ObjectCodec.abortFlag;
        int pos = threshold;
        int limit = 43;
        if (!abort) {
            if (pos < limit) {
                // This table applies below 43 only. The bands up to 59 then use no table, except
                // thresholds 48 and 53, which each get the three-row table {0x06}, {0x03}, {0x0e,
                // 0x06}.
                configureSet(4, new int[][]{{0x06}, {0x01}, {0x02}, {0x08}, {0x01}, {0x02}});
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 48;
        }
        if (!abort) {
            if (pos < limit) {
                configureSet(4, (int[][]) null);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 49;
        }
        if (!abort) {
            if (pos < limit) {
                configureSet(4, new int[][]{{0x06}, {0x03}, {0x0e, 0x06}});
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 53;
        }
        if (!abort) {
            if (pos < limit) {
                configureSet(4, (int[][]) null);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 54;
        }
        if (!abort) {
            if (pos < limit) {
                configureSet(4, new int[][]{{0x06}, {0x03}, {0x0e, 0x06}});
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 60;
        }
        if (!abort) {
            if (pos < limit) {
                configureSet(4, (int[][]) null);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 100;
        }
        if (!abort) {
            if (pos < limit) {
                // 60..99 get set 5, and 100..119 get set 0 with no table.
                configureSet(5, (int[][]) null);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 120;
        }
        if (!abort) {
            if (pos < limit) {
                configureSet(0, (int[][]) null);
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 121;
        }
        if (!abort) {
            if (pos < limit) {
                // The tables for 120..123 build on one another. 120 has {0x1e}, {0x01}, {0x00}.
                // 121 appends six rows starting {0x02}, while 122 instead appends {0x12}, {0x01},
                // {0x00}. 123 has the rows of 122 followed by the six extra rows of 121.
                configureSet(0, new int[][]{{0x1e}, {0x01}, {0x00}});
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 122;
        }
        if (!abort) {
            if (pos < limit) {
                configureSet(0, new int[][]{{0x1e}, {0x01}, {0x00}, {0x02}, {0x01}, {0x04}, {0x06}, {0x01}, {0x0f}});
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 123;
        }
        if (!abort) {
            if (pos < limit) {
                configureSet(0, new int[][]{{0x1e}, {0x01}, {0x00}, {0x12}, {0x01}, {0x00}});
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            limit = 124;
        }
        if (!abort) {
            if (pos < limit) {
                configureSet(0, new int[][]{
                        {0x1e}, {0x01}, {0x00}, {0x12}, {0x01}, {0x00},
                        {0x02}, {0x01}, {0x04}, {0x06}, {0x01}, {0x0f}});
                if (!abort) {
                    return;
                }
            }
            pos = threshold;
            if (abort) {
                configureSet(pos, (int[][]) null);
                return;
            }
            limit = 127;
        }
        // Thresholds 124..126 get set 0 with no table. Under abort this runs only for thresholds
        // below 43 and is then followed by the random call.
        if (pos < limit) {
            configureSet(0, (int[][]) null);
            if (!abort) {
                return;
            }
        }
        // Thresholds of 127 and up with abort clear, or every call with abort set, take the set
        // number from RandomUtil.nextBoundedInt(6), with no table.
        pos = RandomUtil.nextBoundedInt(6);
        configureSet(pos, (int[][]) null);
    }

    /**
     * Builds the WeightedChoice stored at slot 32, sized by TableData.tableEntries32 with 1 as the
     * second constructor argument, and makes at most one change per band. The labelled block lets
     * every band, including those that change nothing, fall through to the single store at the
     * end.
     */
    protected static final void buildTableAt32() {
        boolean abort = ObjectCodec.abortFlag;
        current = new WeightedChoice(TableData.tableEntries32.length, 1);
        int pos = threshold;
        int limit = 43;
        // Bands with abort clear: below 43 include(0); 43..45 exclude(2); 46 include(2); 47
        // include(0); 48..50 exclude(2); 51 include(2); 52 include(0); 53..59 exclude(2); 60..79
        // setWeight(0, 1); 80..89 include(0); 90..121 untouched; 122..123 include(0); 124 and up
        // untouched.
        filled: {
            if (!abort) {
                if (pos < limit) {
                    current.include(0);
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 46;
            }
            if (!abort) {
                if (pos < limit) {
                    current.exclude(2);
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 47;
            }
            if (!abort) {
                if (pos < limit) {
                    current.include(2);
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 48;
            }
            if (!abort) {
                if (pos < limit) {
                    current.include(0);
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 49;
            }
            if (!abort) {
                if (pos < limit) {
                    current.exclude(2);
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 51;
            }
            if (!abort) {
                if (pos < limit) {
                    current.exclude(2);
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 52;
            }
            if (!abort) {
                if (pos < limit) {
                    current.include(2);
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 53;
            }
            if (!abort) {
                if (pos < limit) {
                    current.include(0);
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 54;
            }
            if (!abort) {
                if (pos < limit) {
                    current.exclude(2);
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 60;
            }
            if (!abort) {
                if (pos < limit) {
                    current.exclude(2);
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 80;
            }
            if (!abort) {
                if (pos < limit) {
                    current.setWeight(0, 1);
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 90;
            }
            if (!abort) {
                if (pos < limit) {
                    current.include(0);
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 122;
            }
            if (!abort) {
                if (pos < limit) {
                    // Thresholds 90..121 leave the choice exactly as constructed.
                    break filled;
                }
                pos = threshold;
                limit = 124;
            }
            // With abort set, every guarded block is skipped and limit is still 43, so include(0)
            // applies only below 43. With abort clear, this covers 122..123.
            if (pos < limit) {
                current.include(0);
            }
        }
        // Every path, including an abort, reaches this store, and current is then reset to null.
        table.setElementAt(current, 32);
        current = null;
    }

    /**
     * Ranges: below 20 gets include(0), 20..79 gets setWeight(1, 2), 80..89 gets include(0),
     * 90..99 is left as constructed, and 100 and up gets include(0). With abort set, limit stays
     * 20, so only position 20 and up gets include(0).
     */
    protected static final void buildTableAt46() {
        boolean abort = ObjectCodec.abortFlag;
        // This builder is sized by TableData.rowKindOptions rather than by a tableEntries array.
        current = new WeightedChoice(TableData.rowKindOptions.length, 1);
        int pos = threshold;
        int limit = 20;
        if (!abort) {
            if (pos < limit) {
                current.include(0);
                if (!abort) {
                    // Each band stores and clears current itself before returning, so the tail
                    // below runs only for thresholds of 90 and up, or under abort.
                    table.setElementAt(current, 46);
                    current = null;
                    return;
                }
            }
            pos = threshold;
            limit = 80;
        }
        if (!abort) {
            if (pos < limit) {
                current.setWeight(1, 2);
                if (!abort) {
                    table.setElementAt(current, 46);
                    current = null;
                    return;
                }
            }
            pos = threshold;
            limit = 90;
        }
        if (!abort) {
            if (pos < limit) {
                current.include(0);
                if (!abort) {
                    table.setElementAt(current, 46);
                    current = null;
                    return;
                }
            }
            pos = threshold;
            limit = 100;
        }
        // This test is the inverse of the earlier ones, so it acts on the band past the last limit
        // rather than below it.
        if (pos >= limit) {
            current.include(0);
        }
        table.setElementAt(current, 46);
        current = null;
    }

    /**
     * With abort clear, 60..89 gets include(0) and 90 and up gets setWeight(0, 10). With abort
     * set, limit is 45: position below 45 gets include(0) and then setWeight(0, 10), anything
     * else gets setWeight(0, 10).
     */
    protected static final void buildTableAt24() {
        boolean abort = ObjectCodec.abortFlag;
        // Sized by TableData.tableEntries24. Bands with abort clear: below 45 include(0); 45
        // setWeight(0, 6); 46 includeAll {0, 1, 3}; 47..48 includeAll {0, 3}; 49 include(0); 50
        // setWeight(0, 6); 51 includeAll {0, 3} then setWeight(0, 1); 52..53 includeAll {0, 3};
        // 54..59 setWeight(0, 6) and excludeAll {5, 6}.
        current = new WeightedChoice(TableData.tableEntries24.length, 1);
        int pos = threshold;
        int limit = 45;
        filled: {
            if (!abort) {
                if (pos < limit) {
                    current.include(0);
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 46;
            }
            if (!abort) {
                if (pos < limit) {
                    current.setWeight(0, 6);
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 47;
            }
            if (!abort) {
                if (pos < limit) {
                    current.includeAll(new int[]{0, 1, 3});
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 49;
            }
            if (!abort) {
                if (pos < limit) {
                    current.includeAll(new int[]{0, 3});
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 50;
            }
            if (!abort) {
                if (pos < limit) {
                    current.include(0);
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 51;
            }
            if (!abort) {
                if (pos < limit) {
                    current.setWeight(0, 6);
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 52;
            }
            if (!abort) {
                if (pos < limit) {
                    current.includeAll(new int[]{0, 3});
                    // This is the only band here that calls setWeight(0, 1), and it does so after
                    // includeAll.
                    current.setWeight(0, 1);
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 54;
            }
            if (!abort) {
                if (pos < limit) {
                    current.includeAll(new int[]{0, 3});
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 60;
            }
            if (!abort) {
                if (pos < limit) {
                    current.setWeight(0, 6);
                    // 54..59 is the only band in this builder that excludes entries.
                    current.excludeAll(new int[]{5, 6});
                    if (!abort) {
                        break filled;
                    }
                }
                pos = threshold;
                limit = 90;
            }
            if (pos < limit) {
                current.include(0);
                if (abort) {
                    current.setWeight(0, 10);
                }
            } else {
                current.setWeight(0, 10);
            }
        }
        // Every path reaches this single store at slot 24.
        table.setElementAt(current, 24);
        current = null;
    }

    /**
     * Starts from a WeightedChoice sized by TableData.tableEntries41. Below threshold 110 it
     * excludes entries 5 through 10 and sets weight 10 on entry 0; at 110 and up it is stored as
     * constructed.
     */
    protected static final void buildTableAt41() {
        current = new WeightedChoice(TableData.tableEntries41.length, 1);
        // With abortFlag set, the method returns before the store, so slot 41 is not written by
        // this call.
        if (ObjectCodec.abortFlag) return;
        if (threshold < 110) {
            current.excludeAll(new int[]{5, 6, 7, 8, 9, 10});
            current.setWeight(0, 10);
        }
        table.setElementAt(current, 41);
        current = null;
    }

    /**
     * Follows the pattern of buildTableAt41 for slot 42, sized by TableData.tableEntries42. Below
     * threshold 110, entries 0 and 1 are excluded and entry 2 gets weight 6.
     */
    protected static final void buildTableAt42() {
        current = new WeightedChoice(TableData.tableEntries42.length, 1);
        // As in buildTableAt41, abortFlag set means a return before the store, so slot 42 is not
        // written by this call.
        if (ObjectCodec.abortFlag) return;
        if (threshold < 110) {
            current.excludeAll(new int[]{0, 1});
            current.setWeight(2, 6);
        }
        table.setElementAt(current, 42);
        current = null;
    }
}
