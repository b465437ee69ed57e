/**
 * Fills a NodeList with the accompaniment choices for one style index. buildTables saves the list
 * and the index in static fields, then calls the builders in a fixed order, and each builder reads
 * those fields directly. buildSongEvents passes a first argument and optional row groups to
 * configureStage, chosen by ascending style bounds with a random fallback. Each of the other
 * builders creates one WeightedChoice in current, marks or weights its columns by style, stores it
 * at its slot and clears current. The builders that depend on style read ObjectCodec.abortFlag
 * once, and their branching changes when the flag is set.
 */
public final class AccompanimentPartBuilder extends RowPresets
{
    /**
     * All state lives in static fields, so calls must not overlap. Each builder stores one
     * WeightedChoice in a fixed songData slot: 18, 57, 58, 30, 32, 34 and 46.
     */
    protected static final NodeList buildTables (NodeList out, final TypedVector part, final int optionIdx) {
        // These are set before any builder runs because no builder takes them as parameters. A
        // second call overwrites both.
        AccompanimentPartBuilder.table = out;
        AccompanimentPartBuilder.threshold = optionIdx;
        // Song and track events are built before initSlot and the per-track rows.
        buildSongEvents();
        buildTrackEvents();

        initSlot(19, 4);
        buildBeatTrack();
        buildFillTrack();
        buildBassTrack();
        buildLeadTrack();
        buildNoteTable();
        buildTailTrack();

        return AccompanimentPartBuilder.table;
    }

    /**
     * The first bound above threshold wins. abortFlag is read once; when it is set, no branch
     * returns, so every later matching stage also runs, ending with the random one.
     */
    protected static final void buildSongEvents () {
        final boolean abortFlag = ObjectCodec.abortFlag;

        // With the flag clear, for example, style 45 passes every bound up to 46 and gets 12 with
        // no rows, while style 85 stops at 90 and gets the {2, 10} groups.
        if (threshold < 30) {
            // Styles below 30 and styles 60–79 and 90–99 use this same table.
            configureStage(12, new int[][] {{10},{1},{1,2,3,4,5,6,7,10,11,12},
                    {51},{1}, {1,2,3,4,5,6,7,10,11,12}, {26},
                    {3},{3,5}, {33}, {1}, {1} });
            if (!abortFlag) return;
        }
        // Styles 30–39, 43–45 and 49–50 pass 12 with no rows, and styles 100 and 110 pass 0 with
        // no rows.
        if (threshold < 40) {
            configureStage(12, null);
            if (!abortFlag) return;
        }
        if (threshold < 42) {
            configureStage(12, new int[][] {{10},{2},{1},
                    {51},{2},{1},{16},{3},{3,4},{16},{3},{4,6},{26},{3},{3,4},{26},{3},{4,6}});
            if (!abortFlag) return;
        }
        if (threshold < 43) {
            configureStage(12, new int[][] {{16},{3},{3,4},{16},{3},{4,6},{26},{3},{3,4},{26},{3},{4,6}});
            if (!abortFlag) return;
        }
        if (threshold < 46) {
            configureStage(12, null);
            if (!abortFlag) return;
        }
        if (threshold < 47) {
            // Styles 46 and 47 pass 1 instead of 12 as the first argument, and so do 51 and 52.
            configureStage(1, new int[][] {{10}, {1}, {1},{51},{1},{2},{16},{1},{2},{16},
                    {3},{1,3}});
            if (!abortFlag) return;
        }
        if (threshold < 48) {
            configureStage(1, new int[][] {{10},{3},{1,4},{26}, {1},{1, 2},{51},{1},{1},{16},{1},{3}});
            if (!abortFlag) return;
        }
        if (threshold < 49) {
            configureStage(12, new int[][] {{10},{1},{1, 1},{51},{1},{1,2}});
            if (!abortFlag) return;
        }
        if (threshold < 51) {
            configureStage(12, null);
            if (!abortFlag) return;
        }
        // Style 51 repeats style 46's rows exactly, and 52 repeats 47's. Style 53 differs from 48
        // only in its third row, {1, 2} instead of {1, 1}.
        if (threshold < 52) {
            configureStage(1, new int[][] {{10},{1},{1},{51},{1},{2},
                    {16},{1},{2},{16}, {3},{1,3}});
            if (!abortFlag) return;
        }
        if (threshold < 53) {
            configureStage(1, new int[][] {{10},{3},{1, 4},{26},{1},{1, 2},{51},{1},{1},{16},{1},{3}});
            if (!abortFlag) return;
        }
        if (threshold < 54) {
            configureStage(12, new int[][] { {10},{1},{1, 2},{51},{1},{1, 2}});
            if (!abortFlag) return;
        }
        if (threshold < 60) {
            // Styles 54–59 get a single group, {33},{1},{1}, which is also the last group of the
            // shared table.
            configureStage(12, new int[][] {{33}, {1},  {1}});
            if (!abortFlag) return;
        }
        if (threshold < 80) {
            configureStage(12, new int[][] { {10},{1},{1,2,3,4,5,6,7,10,11,12},
                    {51},{1}, {1,2,3,4,5,6,7,10,11,12}, {26},{3},{3,5}, {33}, {1}, {1} });
            if (!abortFlag) return;
        }
        if (threshold < 90) {
            configureStage(12, new int[][] {{10},{1},{2,10},{51},{1},{2,10},{49},{1},{10},{50},{2},{2,5}});
            if (!abortFlag) return;
        }
        if (threshold < 100) {
            configureStage(12, new int[][] { {10},{1},{1,2,3,4,5,6,7,10,11,12},
                    {51},{1}, {1,2,3,4,5,6,7,10,11,12}, {26},{3},{3,5}, {33}, {1}, {1} });
            if (!abortFlag) return;
        }
        if (threshold < 101) {
            // From style 100 up to 126, every stage passes 0 as the first argument. Only the
            // random fallback differs.
            configureStage(0, null);
            if (!abortFlag) return;
        }
        if (threshold < 110) {
            // Styles 101–109 pass their offset from 101. For example, 105 gives {4, 10}.
            configureStage(0, new int[][] {{10},{3}, {AccompanimentPartBuilder.threshold - 101, 10} });
            if (!abortFlag) return;
        }
        if (threshold < 111) {
            configureStage(0, null);
            if (!abortFlag) return;
        }
        if (threshold < 120) {
            // Styles 111–119 give 0–8 here. For example, 115 gives {4, 10}.
            configureStage(0, new int[][] { {10},{3}, {AccompanimentPartBuilder.threshold - 111, 10} });
            if (!abortFlag) return;
        }
        if (threshold < 122) {
            // Styles 120–121 and 122–123 share the {16} and {49} groups. They differ only in the
            // first value list and the final value, 7 or 0.
            configureStage(0, new int[][] { {10},{1},{0,1,8,9},{16},{3},{3,5},{49},{1},{7} });
            if (!abortFlag) return;
        }
        if (threshold < 124) {
            configureStage(0, new int[][] { {10},{1},{5,6,7,12},{16},{3},{3,5},{49},{1},{0} });
            if (!abortFlag) return;
        }
        if (threshold < 127) {
            // Styles 124–126 map to 9–11. For example, 125 gives 125 - 124 + 9 = 10.
            configureStage(0, new int[][] {{10},{3}, {AccompanimentPartBuilder.threshold - 124 + 9, 10}});
            if (!abortFlag) return;
        }
        // Reached for styles 127 and above, or always when aborting. It picks a random first
        // argument.
        configureStage(RandomUtil.nextBoundedInt(13), null);
    }

    protected static final void buildTrackEvents () {
        final boolean abortFlag = ObjectCodec.abortFlag;
        // Each track-event row has two columns. Styles 40–59 and 80–89 mark column 0; all other
        // styles leave it unmarked.
        current = new WeightedChoice(SongFormTables.trackEvents.length, 2);
        // The flag check wraps every style band, so with the flag set the row is stored exactly as
        // created.
        if (!abortFlag) {
            if (threshold < 40) {
                table.setElementAt(current, 18);
                // Clearing current keeps the static field from holding the stored row. The same
                // applies in every builder.
                current = null;
                return;
            }
            if (threshold < 60) {
                current.exclude(0);
                table.setElementAt(current, 18);
                current = null;
                return;
            }
            if (threshold < 80) {
                table.setElementAt(current, 18);
                current = null;
                return;
            }
            if (threshold < 90) {
                current.exclude(0);
            }
        }
        // With the flag clear, only styles 80 and above reach this line: 80–89 arrive already
        // marked, and 90 and above arrive unmarked.
        table.setElementAt(current, 18);
        current = null;
    }

    protected static final void buildBeatTrack () {
        
        // The beat row reads neither threshold nor the flag, so it is identical for every style.
        current = new WeightedChoice(SongFormTables.beatPatterns.length, 2);
        // The beat track fills every column with 2, whatever the style.
        current.markUsed(2);
        table.setElementAt(current, 57);
        current = null;
    }

    protected static final void buildFillTrack () {
        // The fill track is stored with no columns set.
        current = new WeightedChoice(SongFormTables.fillPatterns.length, 2);
        // Like the beat row, this row ignores both threshold and the flag.
        table.setElementAt(current, 58);
        current = null;
    }

    protected static final void buildBassTrack () {
        final boolean abortFlag = ObjectCodec.abortFlag;
        // Column 0 gets 20 for every style except 47 and 52, which mark column 0 instead.
        current = new WeightedChoice(SongFormTables.bassPatterns.length, 1);
        if (!abortFlag) {
            // For example, style 50 passes the 47 and 48 bounds and stops at 52, getting 20; style
            // 47 stops at 48 and marks column 0.
            if (threshold < 47) {
                current.setWeight(0, 20);
                table.setElementAt(current, 30);
                current = null;
                return;
            }
            if (threshold < 48) {
                current.exclude(0);
                table.setElementAt(current, 30);
                current = null;
                return;
            }
            if (threshold < 52) {
                current.setWeight(0, 20);
                table.setElementAt(current, 30);
                current = null;
                return;
            }
            if (threshold < 53) {
                current.exclude(0);
                table.setElementAt(current, 30);
                current = null;
                return;
            }
        }
        // With the flag set, every style, including 47 and 52, reaches this line and gets 20.
        current.setWeight(0, 20);
        table.setElementAt(current, 30);
        current = null;
    }

    protected static final void buildLeadTrack () {
        final boolean abortFlag = ObjectCodec.abortFlag;
        // Mapping: below 43 marks column 0; 43–46 set it to 1; 47 and 52 mark column 2; 48 and 53
        // set column 2 to 1; 49–51 set column 0 to 1; 54–79 and 90–121 set it to 3; 80–89 set
        // columns from {1, 2}; 122–123 mark it; above that it is set to 1.
        current = new WeightedChoice(SongFormTables.leadPatterns.length, 1);
        // For example, style 85 passes every bound up to 80 and stops at 90, where setWeights
        // receives {1, 2} and 1.
        if (!abortFlag) {
            if (threshold < 43) {
                current.exclude(0);
                table.setElementAt(current, 32);
                current = null;
                return;
            }
            if (threshold < 47) {
                current.setWeight(0, 1);
                table.setElementAt(current, 32);
                current = null;
                return;
            }
            if (threshold < 48) {
                current.exclude(2);
                table.setElementAt(current, 32);
                current = null;
                return;
            }
            if (threshold < 49) {
                current.setWeight(2, 1);
                table.setElementAt(current, 32);
                current = null;
                return;
            }
            if (threshold < 52) {
                current.setWeight(0, 1);
                table.setElementAt(current, 32);
                current = null;
                return;
            }
            if (threshold < 53) {
                current.exclude(2);
                table.setElementAt(current, 32);
                current = null;
                return;
            }
            if (threshold < 54) {
                current.setWeight(2, 1);
                table.setElementAt(current, 32);
                current = null;
                return;
            }
            if (threshold < 80) {
                current.setWeight(0, 3);
                table.setElementAt(current, 32);
                current = null;
                return;
            }
            if (threshold < 90) {
                current.setWeights(new int[] {1, 2}, 1);
                table.setElementAt(current, 32);
                current = null;
                return;
            }
            if (threshold < 122) {
                current.setWeight(0, 3);
                table.setElementAt(current, 32);
                current = null;
                return;
            }
            if (threshold < 124) {
                current.exclude(0);
                table.setElementAt(current, 32);
                current = null;
                return;
            }
        }
        // With the flag clear only styles 124 and above reach this line; with the flag set every
        // style does and gets 1 in column 0.
        current.setWeight(0, 1);
        table.setElementAt(current, 32);
        current = null;
    }

    protected static final void buildNoteTable () {
        
        // This row is built from the note table itself rather than from a length.
        current = new WeightedChoice(SongFormTables.noteTable);
        // Column 0 is marked for every style, whether or not the flag is set.
        current.exclude(0);
        table.setElementAt(current, 34);
        current = null;
    }

    protected static final void buildTailTrack () {
        final boolean abortFlag = ObjectCodec.abortFlag;
        current = new WeightedChoice(SongFormTables.tailPatterns.length, 1);
        // Below 80, column 1 is set to 1; 80–89 mark column 0; 90–99 store the row unchanged; 100
        // and above mark column 0.
        if (!abortFlag) {
            // For example, with the flag clear, style 95 passes both bounds here and is then
            // stored unchanged, because 95 is under 100.
            if (threshold < 80) {
                current.setWeight(1, 1);
                table.setElementAt(current, 46);
                current = null;
                return;
            }
            if (threshold < 90) {
                current.exclude(0);
                table.setElementAt(current, 46);
                current = null;
                return;
            }
        }
        // When aborting, only styles of 100 and above reach this mark.
        if (threshold >= 100) {
            current.exclude(0);
        }
        table.setElementAt(current, 46);
        current = null;
    }

}
