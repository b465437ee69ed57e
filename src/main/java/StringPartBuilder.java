/**
 * Fills a NodeList for a given stage; the stage number alone picks which tones and options are
 * set.
 */
public final class StringPartBuilder extends AbstractBase {

    /**
     * Below 100 the first argument is 1. From 101 to 109 and from 111 to 119 the last row counts
     * up from 0, e.g. stage 105 gives {4, 10}. From 124 to 126 it starts at 9, so 125 gives {10,
     * 10}. From 127 up the first argument is random.
     */
    protected static final void buildEarlyTones() {
        // Fills the shared NodeList for one stage number. build stores the part's low and high
        // entries, and then eight builders each write their slot: three through configureStage,
        // storeEntryStage and configureSet calls, and five as WeightedChoice rows in slots 32, 46,
        // 24, 41 and 42. Every builder chooses its case from the stage in AbstractBase.threshold
        // alone, walking ascending bands and returning at the first one that matches. table,
        // threshold and current are statics that build sets and every builder reads, so a builder
        // called outside build works on whatever those statics hold.
        final boolean halt = ObjectCodec.abortFlag;
        if (!halt) {
            if (StringPartBuilder.threshold < 100) {
                configureStage(1, null);
                return;
            }
            // Stages 100 and 110 each fall in a one-value band that passes 0 and no rows.
            if (StringPartBuilder.threshold < 101) {
                configureStage(0, null);
                return;
            }
            if (StringPartBuilder.threshold < 110) {
                // The rows are {10}, {3} and a last row whose first value is stage - 101: stage
                // 101 gives {0, 10} and stage 109 gives {8, 10}.
                configureStage(0, new int[][]{new int[]{10}, new int[]{3}, new int[]{AbstractBase.threshold - 101, 10}});
                return;
            }
            if (StringPartBuilder.threshold < 111) {
                configureStage(0, null);
                return;
            }
            if (StringPartBuilder.threshold < 120) {
                // The same rows, offset from 111 instead, so stages 111 to 119 again give {0, 10}
                // to {8, 10}.
                configureStage(0, new int[][]{new int[]{10}, new int[]{3}, new int[]{AbstractBase.threshold - 111, 10}});
                return;
            }
            if (StringPartBuilder.threshold < 122) {
                // Stages 120 and 121 share these nine rows; stages 122 and 123 below differ in the
                // third row and in the last value.
                configureStage(0, new int[][]{new int[]{10}, new int[]{1}, new int[]{0, 1, 8, 9}, new int[]{16}, new int[]{3}, new int[]{3, 5}, new int[]{49}, new int[]{1}, new int[]{7}});
                return;
            }
            if (StringPartBuilder.threshold < 124) {
                configureStage(0, new int[][]{new int[]{10}, new int[]{1}, new int[]{5, 6, 7, 12}, new int[]{16}, new int[]{3}, new int[]{3, 5}, new int[]{49}, new int[]{1}, new int[]{0}});
                return;
            }
        }
        // With abortFlag clear the limit is 127 and every stage below 124 has already returned, so
        // this branch catches only 124 to 126.
        final int limit = halt ? 100 : 127;
        if (StringPartBuilder.threshold < limit) {
            // stage - 124 + 9 maps stages 124, 125 and 126 to 9, 10 and 11.
            configureStage(0, new int[][]{new int[]{10}, new int[]{3}, new int[]{AbstractBase.threshold - 124 + 9, 10}});
            if (!halt) {
                return;
            }
        }
        // For stage 127 and above, the first argument comes from RandomUtil.nextBoundedInt(13) and
        // no rows are passed.
        configureStage(RandomUtil.nextBoundedInt(13), null);
    }

    /**
     * Stored in slot 42: below 100 option 2 is selected, from 100 to 109 the range 2 to 6, and
     * from 110 up nothing.
     */
    protected static final void buildFifthElement() {
        final boolean halt = ObjectCodec.abortFlag;
        // One WeightedChoice sized to the option count of SongFormTables.fifthOptions; it is
        // stored in slot 42 on every path and then released from current.
        StringPartBuilder.current = new WeightedChoice(SongFormTables.fifthOptions.length, 1);
        if (!halt) {
            // Both bands below 100 do the same thing: they mark option 2 and store the row.
            if (StringPartBuilder.threshold < 50) {
                StringPartBuilder.current.markUsed(2);
                StringPartBuilder.table.setElementAt(StringPartBuilder.current, 42);
                StringPartBuilder.current = null;
                return;
            }
            if (StringPartBuilder.threshold < 100) {
                StringPartBuilder.current.markUsed(2);
                StringPartBuilder.table.setElementAt(StringPartBuilder.current, 42);
                StringPartBuilder.current = null;
                return;
            }
        }
        // With abortFlag clear, only stages 100 to 109 reach the weight call; from 110 up the row
        // is stored untouched.
        final int limit = halt ? 50 : 110;
        if (StringPartBuilder.threshold < limit) {
            StringPartBuilder.current.setWeight(2, 6);
        }
        StringPartBuilder.table.setElementAt(StringPartBuilder.current, 42);
        StringPartBuilder.current = null;
    }

    /**
     * Stored in slot 32: option 0 is selected below 100 and at 122 and 123. From 100 to 121 and
     * from 124 up the row has no selection.
     */
    protected static final void buildFirstElement() {
        final boolean halt = ObjectCodec.abortFlag;
        // Sized to SongFormTables.firstOptions and stored in slot 32 on every path.
        StringPartBuilder.current = new WeightedChoice(SongFormTables.firstOptions.length, 1);
        if (!halt) {
            if (StringPartBuilder.threshold < 50) {
                StringPartBuilder.current.markUsed(0);
                StringPartBuilder.table.setElementAt(StringPartBuilder.current, 32);
                StringPartBuilder.current = null;
                return;
            }
            if (StringPartBuilder.threshold < 100) {
                StringPartBuilder.current.markUsed(0);
                StringPartBuilder.table.setElementAt(StringPartBuilder.current, 32);
                StringPartBuilder.current = null;
                return;
            }
            // Stages 100 to 121 store the row with nothing marked.
            if (StringPartBuilder.threshold < 122) {
                StringPartBuilder.table.setElementAt(StringPartBuilder.current, 32);
                StringPartBuilder.current = null;
                return;
            }
        }
        // Below the clear-flag limit of 124, only stages 122 and 123 remain, so they mark option
        // 0.
        final int limit = halt ? 50 : 124;
        if (StringPartBuilder.threshold < limit) {
            StringPartBuilder.current.markUsed(0);
        }
        StringPartBuilder.table.setElementAt(StringPartBuilder.current, 32);
        StringPartBuilder.current = null;
    }

    /**
     * Stored in slot 41: below 100 both markUsed(0) and setWeight(0, 10) run, from 100 to 109 only
     * the range, and from 110 up neither.
     */
    protected static final void buildFourthElement() {
        StringPartBuilder.current = new WeightedChoice(SongFormTables.fourthOptions.length, 1);
        final boolean halt = ObjectCodec.abortFlag;
        // Stages below 100 mark option 0 and then also fall through to the weight call, since they
        // are below the limit of 110.
        if (!halt && StringPartBuilder.threshold < 100) {
            StringPartBuilder.current.markUsed(0);
        }
        final int limit = halt ? 100 : 110;
        if (StringPartBuilder.threshold < limit) {
            StringPartBuilder.current.setWeight(0, 10);
        }
        StringPartBuilder.table.setElementAt(StringPartBuilder.current, 41);
        StringPartBuilder.current = null;
    }

    /**
     * Below 100 the first argument is 4. Each stage from 120 to 123 passes its own rows, all
     * starting {30}, {1}, {0}. From 127 up the first argument is random.
     */
    protected static final void buildLateTones() {
        final boolean halt = ObjectCodec.abortFlag;
        if (!halt) {
            if (StringPartBuilder.threshold < 100) {
                configureSet(4, null);
                return;
            }
            // Stages 100 to 119 pass 0 with no rows.
            if (StringPartBuilder.threshold < 120) {
                configureSet(0, null);
                return;
            }
            if (StringPartBuilder.threshold < 121) {
                configureSet(0, new int[][]{new int[]{30}, new int[]{1}, new int[]{0}});
                return;
            }
            if (StringPartBuilder.threshold < 122) {
                // Stage 121 extends the stage-120 rows with {2}, {1}, {4} and {6}, {1}, {15};
                // stage 123 below combines the additions of stages 122 and 121.
                configureSet(0, new int[][]{new int[]{30}, new int[]{1}, new int[]{0}, new int[]{2}, new int[]{1}, new int[]{4}, new int[]{6}, new int[]{1}, new int[]{15}});
                return;
            }
            if (StringPartBuilder.threshold < 123) {
                configureSet(0, new int[][]{new int[]{30}, new int[]{1}, new int[]{0}, new int[]{18}, new int[]{1}, new int[]{0}});
                return;
            }
            if (StringPartBuilder.threshold < 124) {
                configureSet(0, new int[][]{new int[]{30}, new int[]{1}, new int[]{0}, new int[]{18}, new int[]{1}, new int[]{0}, new int[]{2}, new int[]{1}, new int[]{4}, new int[]{6}, new int[]{1}, new int[]{15}});
                return;
            }
        }
        // With abortFlag clear, this leaves stages 124 to 126, which pass 0 and no rows.
        final int limit = halt ? 100 : 127;
        if (StringPartBuilder.threshold < limit) {
            configureSet(0, null);
            if (!halt) {
                return;
            }
        }
        // From 127 up, the first argument comes from RandomUtil.nextBoundedInt(6).
        configureSet(RandomUtil.nextBoundedInt(6), null);
    }

    /**
     * low and high pass through unchanged. Below 100 the first argument is 1 with rows starting {63},
     * {1}, {1}, and below 60 a {65} group is added. Stages 122 and 123 pass one three-row set, and
     * from 127 up the first argument is random.
     */
    protected static final void buildMidTones(int low, int high) {
        final boolean halt = ObjectCodec.abortFlag;
        if (!halt) {
            // Rows come in groups of three. Stages below 60 pass four groups; stages 60 to 99 drop
            // the {65} group and end with {20}, {1}, {0} instead of {20}, {1}, {4}.
            if (StringPartBuilder.threshold < 60) {
                storeEntryStage(1, new int[][]{new int[]{63}, new int[]{1}, new int[]{1}, new int[]{64}, new int[]{1}, new int[]{2}, new int[]{65}, new int[]{1}, new int[]{2}, new int[]{20}, new int[]{1}, new int[]{4}}, low, high);
                return;
            }
            if (StringPartBuilder.threshold < 100) {
                storeEntryStage(1, new int[][]{new int[]{63}, new int[]{1}, new int[]{1}, new int[]{64}, new int[]{1}, new int[]{2}, new int[]{20}, new int[]{1}, new int[]{0}}, low, high);
                return;
            }
            // Stages 100 to 121 pass 0 and no rows, the same as stages 124 to 126 below.
            if (StringPartBuilder.threshold < 122) {
                storeEntryStage(0, null, low, high);
                return;
            }
            if (StringPartBuilder.threshold < 124) {
                storeEntryStage(1, new int[][]{new int[]{20}, new int[]{0}, new int[]{1}}, low, high);
                return;
            }
        }
        final int limit = halt ? 60 : 127;
        if (StringPartBuilder.threshold < limit) {
            storeEntryStage(0, null, low, high);
            if (!halt) {
                return;
            }
        }
        // From 127 up only the first argument varies, taken from RandomUtil.nextBoundedInt(6); low
        // and high still pass through.
        storeEntryStage(RandomUtil.nextBoundedInt(6), null, low, high);
    }

    /**
     * table, stage and the scratch element are static and shared by every builder, so only one
     * build may run at a time. The stage bands below describe the path taken when abortFlag is
     * clear.
     */
    protected static final NodeList build(NodeList out, TypedVector part, int optionIdx) {
        // These must be set before any builder runs, since every builder reads table and threshold
        // instead of taking them as arguments.
        AbstractBase.table = out;
        AbstractBase.threshold = optionIdx;
        // Read once, then passed to buildMidTones as well as written to the table.
        final int low = ArrayUtils.getIntAt(part, 3);
        final int high = ArrayUtils.getIntAt(part, 4);
        // Entries 3 and 4 of part land in slots 0 and 1 before any builder runs.
        ArrayUtils.setIntAt(AbstractBase.table, 0, low);
        ArrayUtils.setIntAt(AbstractBase.table, 1, high);
        // The builders run in this fixed order on the same table, and each element builder leaves
        // element null when done.
        buildEarlyTones();
        buildMidTones(low, high);
        buildLateTones();
        buildFirstElement();
        buildSecondElement();
        buildThirdElement();
        buildFourthElement();
        buildFifthElement();
        // finish does nothing, so the table is complete once buildFifthElement returns; the same
        // object passed in as out is returned.
        finish();
        return AbstractBase.table;
    }

    /**
     * Stored in slot 46, with option 0 selected at every stage.
     */
    protected static final void buildSecondElement() {
        final boolean halt = ObjectCodec.abortFlag;
        // Sized to SongFormTables.secondOptions; every path marks option 0 before the row is
        // stored in slot 46.
        StringPartBuilder.current = new WeightedChoice(SongFormTables.secondOptions.length, 1);
        if (!halt && StringPartBuilder.threshold < 50) {
            StringPartBuilder.current.markUsed(0);
            StringPartBuilder.table.setElementAt(StringPartBuilder.current, 46);
            StringPartBuilder.current = null;
            return;
        }
        StringPartBuilder.current.markUsed(0);
        if (halt && StringPartBuilder.threshold < 50) {
            StringPartBuilder.current.markUsed(0);
        }
        StringPartBuilder.table.setElementAt(StringPartBuilder.current, 46);
        StringPartBuilder.current = null;
    }

    /**
     * Stored in slot 24; unlike the other rows it is built with 2 as its second argument.
     */
    protected static final void buildThirdElement() {
        final boolean halt = ObjectCodec.abortFlag;
        // Sized to SongFormTables.thirdOptions; with abortFlag clear the row is put into current,
        // marked at option 0 and stored in slot 24.
        final WeightedChoice row = new WeightedChoice(SongFormTables.thirdOptions.length, 2);
        if (!halt) {
            StringPartBuilder.current = row;
            StringPartBuilder.current.markUsed(0);
        } else {
            row.markUsed(0);
        }
        StringPartBuilder.table.setElementAt(StringPartBuilder.current, 24);
        StringPartBuilder.current = null;
    }

    protected static final void finish() {
    }
}
