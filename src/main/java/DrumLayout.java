/*
 * Generates drum rows for the percussion items in ListBuilder.items. A row is a Vector of
 * NoteEvent hits laid on a 96-unit bar. buildLayout builds one row per matching item type, or
 * reinstates rows that collectRows captured earlier. appendRows then runs once per track:
 * setupPattern chooses rowOrder, a sequence of row indices; assignRows gathers the referenced rows
 * into pendingRow and their sizes into rowSizes; the result is stored in the track data. The
 * shared static fields link these steps, so setupPattern must precede assignRows, and countHits
 * must precede clearState. collectRows hands over and nulls every row field, and restoreRows puts
 * such a set back.
 */
import java.util.Vector;

/**
 * All state is static, so only one layout exists at a time. Each buildLayout or restoreRows call
 * replaces the rows of the previous one.
 */
public final class DrumLayout {
    /**
     * The lengths below are computed once, when the class loads, so assigning beatLength later
     * would not change halfBeat or rowLength.
     */
    private static int beatLength = 24;

    private static int halfBeat = beatLength / 2;

    /**
     * Positions are in units. A row spans rowLength = 96 units, cut into 16 slots of slotLength =
     * 6, with halfBeat = 12.
     */
    private static int rowLength = beatLength * 4;

    /**
     * Set directly rather than derived from beatLength. 96 / 6 gives the 16 slots the row loops
     * walk, and every addHit bar is one slot long.
     */
    private static int slotLength = 6;

    /**
     * Holds the rows of one track in the order that rowOrder entries refer to them.
     */
    private static Vector pendingRow;

    /**
     * There is one row per drum type, not one per item. A second item of the same type overwrites
     * the row built for the first.
     */
    private static Vector bassDrumRow;

    private static Vector snareRow;

    private static Vector hiHatRow;

    private static Vector rideRow;

    private static Vector cymbalRow;

    /**
     * Holds eight snare rows. assignRows uses entries 0 to fillCount - 1 as fills and one of
     * entries 4 to 7 as the ending.
     */
    private static Vector patternRows;

    /**
     * Each entry is an index into pendingRow and rowSizes, or -1 for no row.
     */
    private static int[] rowOrder;

    /**
     * Each rows list and its items list form a parallel pair: entry k of the rows belongs to the
     * item index at entry k of the items.
     */
    private static Vector auxRows;

    private static Vector latinRows;

    private static Vector percussionRows;

    private static Vector auxItems;

    private static Vector latinItems;

    private static Vector percussionItems;

    /**
     * Drawn once per fresh build. Only buildPercussionRow reads it, testing for 1, and restoreRows
     * leaves it unchanged.
     */
    private static int mode;

    /**
     * Set by setupPattern for a SnareDrum track and read afterwards by assignRows, so the two must
     * run in that order.
     */
    private static int fillCount;

    /**
     * Parallel to pendingRow, so one rowOrder value indexes both. countHits nulls it after use.
     */
    private static Vector rowSizes;

    /**
     * clearState leaves this alone, so getHitCount still returns the last track's total after
     * appendRows.
     */
    private static int hitCount;

    /**
     * Builds all rows from the items in ListBuilder.items, or restores a
     * previously collected set of rows when one is given.
     */
    protected static final void buildLayout(int style, Vector savedRows) {
        // A null savedRows means build fresh. The group lists are reset first so each row list and
        // its start list stay the same length.
        if (savedRows == null) {
            // Only the group lists are renewed here. A single-type row field left from an earlier
            // build remains unless collectRows has already nulled it.
            DrumLayout.auxRows = new Vector();
            DrumLayout.latinRows = new Vector();
            DrumLayout.percussionRows = new Vector();
            DrumLayout.auxItems = new Vector();
            DrumLayout.latinItems = new Vector();
            DrumLayout.percussionItems = new Vector();
            DrumLayout.mode = RandomUtil.nextBoundedInt(1);
            int size = ListBuilder.items.size();
            // The type checks are not exclusive, so an item matching several types builds each
            // matching row. Group rows are keyed by the item's index.
            for (int index = 0; index < size; index++) {
                TypedVector item = (TypedVector) ListBuilder.items.elementAt(index);
                if (item instanceof BassDrumInstrument) {
                    buildBassDrumRow(item, style);
                }
                if (item instanceof SnareDrum) {
                    buildSnareRows(item, style);
                }
                if (item instanceof HiHatSound) {
                    buildHiHatRow(item, style);
                }
                if (item instanceof RideCymbal) {
                    buildRideRow(item, style);
                }
                if (item instanceof CymbalInstrument) {
                    buildCymbalRow(item);
                }
                if (item instanceof AuxPercussionPatch) {
                    buildAuxRow(item, index);
                }
                if (item instanceof LatinPercussionTrack) {
                    buildLatinRow(item, index);
                }
                if (item instanceof PercussionInstrument) {
                    buildPercussionRow(item, index, style);
                }
            }
            // Returning here keeps restoreRows out of a fresh build.
            return;
        }

        // savedRows must be a 12-slot Vector like the one collectRows returns. A shorter one makes
        // elementAt throw ArrayIndexOutOfBoundsException.
        restoreRows(savedRows);
    }

    /**
     * Captures all row data into a Vector for later restoration.
     * Empty group lists are left out.
     */
    protected static final Vector collectRows() {
        // Every field is nulled as it is copied, so no rows are held after this call until the
        // next buildLayout or restoreRows.
        Vector rows = new Vector();
        // Twelve fixed slots whose positions restoreRows relies on. Slots with no data stay null.
        rows.setSize(12);
        if (bassDrumRow != null) {
            rows.setElementAt(bassDrumRow, 0);
            // Nulling the field hands the row over to the returned rows.
            bassDrumRow = null;
        }

        if (snareRow != null) {
            rows.setElementAt(snareRow, 1);
            snareRow = null;
        }

        if (hiHatRow != null) {
            rows.setElementAt(hiHatRow, 2);
            hiHatRow = null;
        }

        if (rideRow != null) {
            rows.setElementAt(rideRow, 3);
            rideRow = null;
        }

        if (cymbalRow != null) {
            rows.setElementAt(cymbalRow, 4);
            cymbalRow = null;
        }

        if (patternRows != null) {
            rows.setElementAt(patternRows, 5);
            patternRows = null;
        }

        // An empty group list is not stored, so after a restore that field is null rather than
        // empty.
        if (auxRows != null) {
            if (auxRows.size() != 0) {
                rows.setElementAt(auxRows, 6);
            }

            // The field is nulled whether or not its list was stored.
            auxRows = null;
        }

        if (auxItems != null) {
            if (auxItems.size() != 0) {
                rows.setElementAt(auxItems, 7);
            }

            auxItems = null;
        }

        if (latinRows != null) {
            if (latinRows.size() != 0) {
                rows.setElementAt(latinRows, 8);
            }

            latinRows = null;
        }

        if (latinItems != null) {
            if (latinItems.size() != 0) {
                rows.setElementAt(latinItems, 9);
            }

            latinItems = null;
        }

        if (percussionRows != null) {
            if (percussionRows.size() != 0) {
                rows.setElementAt(percussionRows, 10);
            }

            percussionRows = null;
        }

        if (percussionItems != null) {
            if (percussionItems.size() != 0) {
                rows.setElementAt(percussionItems, 11);
            }

            percussionItems = null;
        }

        return rows;
    }

    /**
     * Restores all row data from a previously collected Vector.
     */
    private static final void restoreRows(Vector rows) {
        // Slot order must mirror collectRows: 6 auxRows, 7 auxItems, 8 latinRows, 9
        // latinItems, 10 percussionRows, 11 percussionItems.
        bassDrumRow = (Vector) rows.elementAt(0);
        snareRow = (Vector) rows.elementAt(1);
        hiHatRow = (Vector) rows.elementAt(2);
        rideRow = (Vector) rows.elementAt(3);
        cymbalRow = (Vector) rows.elementAt(4);
        patternRows = (Vector) rows.elementAt(5);
        // A group that was empty at collect time comes back as a null field here. Only a fresh
        // build renews these lists for addElement.
        auxRows = (Vector) rows.elementAt(6);
        auxItems = (Vector) rows.elementAt(7);
        latinRows = (Vector) rows.elementAt(8);
        latinItems = (Vector) rows.elementAt(9);
        percussionRows = (Vector) rows.elementAt(10);
        percussionItems = (Vector) rows.elementAt(11);
    }

    /**
     * Builds the bass drum row.
     */
    private static final void buildBassDrumRow(TypedVector item, int style) {
        // The int at index 2 of the item is the pitch of every hit in this row.
        int note = ArrayUtils.getIntAt(item, 2);
        DrumLayout.bassDrumRow = new Vector();
        // These styles get a bar at 0 and one at 48. Styles 37 and up add one more at 12, 36, 60
        // or 84.
        if (style < 45 || style == 49) {
            addHit(DrumLayout.bassDrumRow, 0, note);
            // middle is 48.
            int middle = beatLength * 2;
            // Below 37, the branch stops at two bars, 0 and 48.
            if (style < 37) {
                addHit(DrumLayout.bassDrumRow, middle, note);
            } else {
                // The final else takes every pick from 3 up, so position is always 12, 36, 60 or
                // 84.
                int pick = RandomUtil.nextBoundedInt(4);
                int position;
                // Example: pick 2 gives position 60, so the bars come out as 0, 48, 60.
                if (pick == 0) {
                    position = halfBeat;
                } else if (pick == 1) {
                    position = 3 * halfBeat;
                } else if (pick == 2) {
                    position = 5 * halfBeat;
                } else {
                    position = 7 * halfBeat;
                }

                // keep the bars in ascending order
                if (position > middle) {
                    // Example: pick 0 gives position 12, which is below 48, so this step is
                    // skipped and 48 is added after 12, giving 0, 12, 48.
                    addHit(DrumLayout.bassDrumRow, middle, note);
                }

                // A pick of 4 or more would set position 84 but add no bar there, leaving only 0
                // and 48.
                if (pick < 4) {
                    addHit(DrumLayout.bassDrumRow, position, note);
                }

                if (position < middle) {
                    addHit(DrumLayout.bassDrumRow, middle, note);
                }
            }
            return;
        }

        // Reached by styles 45 to 48 and 50 upward. Of these, 80 to 89 get only the bar at 0.
        if (style >= 80 && style < 90) {
            addHit(DrumLayout.bassDrumRow, 0, note);
            return;
        }

        // Styles 48 and 53 force roll 0: extraPos is 0 and the loop covers 6 to 90.
        int roll = (style == 48 || style == 53) ? 0 : RandomUtil.nextBoundedInt(99);
        // Roll below 80 gives a bar at 0 and a loop over 6 to 90. Roll 80 to 89 gives a bar at 6
        // and a loop over 12 to 90. Roll 90 and up gives a loop over 6 to 84 and a bar at 90 last.
        int extraPos;
        // For roll 80 to 89 there is an extra bar at 6 and the loop starts at 12. For roll 90 and
        // up the bar at 90 comes after the loop, which stops before 90.
        if (roll < 80) {
            extraPos = 0;
        } else if (roll < 90) {
            extraPos = slotLength;
        } else {
            extraPos = rowLength - slotLength;
        }

        // Example: roll 85 gives start 12 and end 96, so the loop visits 12, 18, and so on up to
        // 90.
        int start = (roll >= 80 && roll <= 89) ? slotLength * 2 : slotLength;
        int end = roll < 90 ? rowLength : rowLength - slotLength;

        // The bar at 0 is added before extraPos so the row stays in ascending order.
        if (roll > 79 && style > 43 && style < 47) {
            // Styles 44 to 46 with a roll of 80 or more also get a bar at 0. With a roll of 90 or
            // more, their row begins at 0 and ends at 90.
            addHit(DrumLayout.bassDrumRow, 0, note);
        } else if (style > 48 && style < 52 && extraPos != 0) {
            // Only styles 50 and 51 reach this, since 49 returned earlier. They get a bar at 0
            // only when the roll is 80 or more.
            addHit(DrumLayout.bassDrumRow, 0, note);
        }

        // a bar at the last position is added after the loop instead
        if (extraPos != rowLength - slotLength) {
            // For a roll below 80 this is the bar at 0; for 80 to 89 it is the bar at 6.
            addHit(DrumLayout.bassDrumRow, extraPos, note);
        }

        int density;
        if (style == 45 || style == 46 || style == 48 || style == 50
                || style == 51 || style == 53 || style == 57) {
            // A drawn density above 2 would also take the fixed placement.
            density = 3;
        } else {
            density = RandomUtil.nextBoundedInt(3);
        }

        // 25 applies to the first slots. The chance is set to 40 at 48 and redrawn with
        // nextBoundedInt(40) after every hit.
        int chance = 25;
        for (int position = start; position < end; position += slotLength) {
            // Fixed density puts bars at 24, 48 and 72. Styles 48 and 53 also get 18, 42, 66 and
            // 90.
            if (density > 2) {
                // The multiples of 24 inside the loop are 24, 48 and 72; 0 lies outside it.
                if (position % beatLength == 0) {
                    addHit(DrumLayout.bassDrumRow, position, note);
                }

                // position % 24 == 18 selects 18, 42, 66 and 90.
                if ((style == 48 || style == 53) && position % beatLength == 18) {
                    addHit(DrumLayout.bassDrumRow, position, note);
                }
            } else if (position != beatLength && position != beatLength * 3) {
                // One roll for each remaining slot is compared with the current chance. Slots 24
                // and 72 never get a random bar.
                int value = RandomUtil.nextBoundedInt(99);
                if (position == beatLength * 2) {
                    // Set at 48 regardless of earlier hits, so the middle slot always has a chance
                    // of 40.
                    chance = 40;
                }

                if (value < chance) {
                    addHit(DrumLayout.bassDrumRow, position, note);
                    chance = RandomUtil.nextBoundedInt(40);
                }
            }
        }

        if (extraPos == rowLength - slotLength) {
            // Added last so the row stays in ascending order.
            addHit(DrumLayout.bassDrumRow, extraPos, note);
        }
    }

    /**
     * Builds the hi-hat row into hiHatRow.
     */
    private static final void buildHiHatRow(TypedVector item, int style) {
        // Indices 2, 6 and 10 give the three values. pickValue picks the first for a roll under
        // 60, the second for 60 to 79, and the third otherwise.
        int mainNote = ArrayUtils.getIntAt(item, 2);
        int secondNote = ArrayUtils.getIntAt(item, 6);
        int thirdNote = ArrayUtils.getIntAt(item, 10);
        int[] notes = { mainNote, secondNote, thirdNote };
        int[] thresholds = { 60, 80, 100 };
        // The result goes into hiHatRow, which assignRows hands to HiHatSound items.
        DrumLayout.hiHatRow = new Vector();
        int step;
        // These styles fill every slot. The others step one or two slots at a time.
        if (style == 46 || style == 51 || style == 48 || style == 53) {
            // The fixed styles visit every 6-unit slot.
            step = 1;
        } else {
            // A step of 2 puts a bar every 12 units, 8 bars per row; a step of 1 gives 16.
            step = RandomUtil.nextBoundedInt(1) > 0 ? 1 : 2;
        }

        for (int position = 0; position < rowLength; position += slotLength * step) {
            // This repeats the style test above, so these styles always run with step 1.
            if (style == 46 || style == 51 || style == 48 || style == 53) {
                // Within each 24-unit group, slots 0 and 6 take the first value, slot 12 the
                // third, and slot 18 is left out. Example: position 36 has 36 % 24 = 12, so its
                // bar ends up covering 36 to 47.
                int note = position % (4 * slotLength) < 12 ? mainNote : thirdNote;
                // The second value is never used by these styles.
                if (position % (4 * slotLength) != 18) {
                    addHit(DrumLayout.hiHatRow, position, note);
                }

                // the bar at 12 is stretched over the skipped slot at 18
                if (position % (4 * slotLength) == 12) {
                    ((NoteEvent) DrumLayout.hiHatRow.elementAt(DrumLayout.hiHatRow.size() - 1)).endTick
                            += slotLength;
                }
            } else {
                // Each bar's value is drawn with thresholds 60, 80, 100.
                addHit(DrumLayout.hiHatRow, position, pickValue(notes, thresholds));
            }
        }
    }

    /**
     * Builds the ride row into rideRow.
     */
    private static final void buildRideRow(TypedVector item, int style) {
        // Uses the same three item indices as the hi-hat, split by thresholds 70, 95 and 100.
        int mainNote = ArrayUtils.getIntAt(item, 2);
        int secondNote = ArrayUtils.getIntAt(item, 6);
        int thirdNote = ArrayUtils.getIntAt(item, 10);
        int[] notes = { mainNote, secondNote, thirdNote };
        int[] thresholds = { 70, 95, 100 };
        DrumLayout.rideRow = new Vector();
        // Start is 0 only when the roll reaches 3. Otherwise a bar is placed at 0 and the loop
        // begins at 12.
        int roll = RandomUtil.nextBoundedInt(3);
        int start;
        // A roll of 3 or more is the only case with start 0. Otherwise the bar at 0 is placed
        // before the loop, which begins at 12.
        if (roll >= 3) {
            start = 0;
        } else {
            start = slotLength * 2;
        }

        if (start != 0) {
            addHit(DrumLayout.rideRow, 0, pickValue(notes, thresholds));
        }

        // With a step of 12, bars land on multiples of 24 plus 36 and 84.
        if (style > 79 && style < 90) {
            // Stepping by 12 visits 0, 24, 48 and 72, which pass the first test, and 36 and 84,
            // which pass the others. 12 and 60 get no bar.
            for (int position = start; position < rowLength; position += slotLength * 2) {
                if (position % (slotLength * 4) == 0
                        || position == 6 * slotLength
                        || position == 14 * slotLength) {
                    addHit(DrumLayout.rideRow, position, pickValue(notes, thresholds));
                }
            }
            return;
        }

        // One chance of 50, 70 or 90 applies to every 12-unit step of the row.
        int pick = RandomUtil.nextBoundedInt(3);
        int chance;
        // Any pick above 1 gives 90.
        if (pick == 0) {
            chance = 50;
        } else if (pick == 1) {
            chance = 70;
        } else {
            chance = 90;
        }

        for (int position = start; position < rowLength; position += slotLength * 2) {
            // One roll for each 12-unit step. A chance of 90 fills most steps.
            if (RandomUtil.nextBoundedInt(99) < chance) {
                addHit(DrumLayout.rideRow, position, pickValue(notes, thresholds));
            }
        }
    }

    /**
     * Picks a weighted random value from three-element arrays.
     * values holds the choices, thresholds the ascending bounds
     */
    private static final int pickValue(int[] values, int[] thresholds) {
        // Returns the first index whose threshold exceeds the roll, or the last index if none
        // does. Thresholds must ascend, and thresholds[2] bounds the roll. Example: with {60, 80, 100} a
        // roll of 70 gives index 1.
        int index = 0;
        // thresholds[2] is the bound passed to nextBoundedInt. If the roll is under no threshold,
        // index ends at 2.
        int roll = RandomUtil.nextBoundedInt(thresholds[2]);
        for (int candidate = 0; candidate < 3; candidate++) {
            index = candidate;
            if (roll < thresholds[candidate]) {
                break;
            }
        }

        return values[index];
    }

    /**
     * Builds the cymbal row into cymbalRow.
     */
    private static final void buildCymbalRow(TypedVector item) {
        int note = ArrayUtils.getIntAt(item, 2);
        DrumLayout.cymbalRow = new Vector();
        // The cymbal row is a single bar at 0.
        addHit(DrumLayout.cymbalRow, 0, note);
    }

    /**
     * Builds the snare row into snareRow and the eight pattern rows.
     */
    private static final void buildSnareRows(TypedVector item, int style) {
        int note = ArrayUtils.getIntAt(item, 2);
        // Renewed even for styles 80 to 89, which leave it empty. assignRows then stores an empty
        // row.
        DrumLayout.snareRow = new Vector();
        // Styles 80 to 89 leave snareRow empty. All other styles get bars at 24 and 72.
        if (style < 80 || style > 89) {
            // The bar at 24 comes before the bar at 72, so removeElementAt(1) in appendRows drops
            // the one at 72.
            addHit(DrumLayout.snareRow, beatLength, note);
            addHit(DrumLayout.snareRow, beatLength * 3, note);
        }

        int chance = 24;
        DrumLayout.patternRows = new Vector();
        // Every pattern row has bars at 24 and 72. Rows 0 to 3 fill other slots at 15. Rows 4 to 7
        // use 24 before 54, 39 from 54, and 49 to 78 from 78 on. The chance is reset for each row.
        for (int row = 0; row < 8; row++) {
            Vector pattern = new Vector();
            for (int position = 0; position < rowLength; position += slotLength) {
                // Every pattern row has bars at 24 and 72.
                if (position == beatLength || position == beatLength * 3) {
                    addHit(pattern, position, note);
                } else if (row < 4) {
                    // Rows 0 to 3 test each roll against a flat 15.
                    if (RandomUtil.nextBoundedInt(99) < 15) {
                        addHit(pattern, position, note);
                    }
                } else {
                    // At 54 the chance rises to 39, and at 78 it is redrawn as 49 plus
                    // nextBoundedInt(30). Slots 0 to 48 use 24.
                    if (position == beatLength * 2 + slotLength) {
                        chance = 39;
                    }

                    if (position == beatLength * 3 + slotLength) {
                        chance = 49 + RandomUtil.nextBoundedInt(30);
                    }

                    if (RandomUtil.nextBoundedInt(99) < chance) {
                        addHit(pattern, position, note);
                    }
                }
            }

            patternRows.addElement(pattern);
            // Reset so the next row begins at 24 again; rows 0 to 3 ignore it.
            chance = 24;
        }
    }

    /**
     * Builds an aux percussion row.
     */
    private static final void buildAuxRow(TypedVector item, int itemIndex) {
        int note = ArrayUtils.getIntAt(item, 2);
        Vector row = new Vector();
        for (int position = 0; position < rowLength; position += slotLength) {
            // Each slot is tested against a flat 15.
            if (RandomUtil.nextBoundedInt(99) < 15) {
                addHit(row, position, note);
            }
        }

        // Entry k of auxRows belongs to the item index stored at entry k of auxItems.
        // findRow depends on this pairing.
        DrumLayout.auxRows.addElement(row);
        ArrayUtils.appendInt(DrumLayout.auxItems, itemIndex);
    }

    /**
     * Builds a latin percussion row, one bar spanning the whole row.
     */
    private static final void buildLatinRow(TypedVector item, int itemIndex) {
        int note = ArrayUtils.getIntAt(item, 2);
        Vector row = new Vector();
        // Instead of slots, one bar covers units 0 to 95.
        NoteEvent hit = new NoteEvent(0, rowLength - 1);
        // Unlike addHit, this bar lasts the whole row.
        hit.pitch = note;
        row.addElement(hit);
        DrumLayout.latinRows.addElement(row);
        ArrayUtils.appendInt(DrumLayout.latinItems, itemIndex);
    }

    /**
     * Builds a percussion row with a chance per slot that depends on the style.
     */
    private static final void buildPercussionRow(TypedVector item, int itemIndex, int style) {
        // This is read before the row is added, so the 60 chance applies only to the first
        // right-group row of a build.
        boolean empty = DrumLayout.percussionRows.size() == 0;
        // The default is 25. Styles below 100 with mode 1 get 60 for the first percussion row
        // only. Styles 120 to 126 with mode 1 get 50. Style 127 gets 10, 30 or 70 by roll.
        int chance = 25;
        if (style < 100 && empty && DrumLayout.mode == 1) {
            chance = 60;
        } else if (style < 127 && style > 119 && DrumLayout.mode == 1) {
            chance = 50;
        } else if (style == 127) {
            // Any roll above 1 gives 70.
            int roll = RandomUtil.nextBoundedInt(2);
            if (roll == 0) {
                chance = 10;
            } else if (roll == 1) {
                chance = 30;
            } else {
                chance = 70;
            }
        }

        int note = ArrayUtils.getIntAt(item, 2);
        Vector row = new Vector();
        for (int position = 0; position < rowLength; position += slotLength) {
            if (RandomUtil.nextBoundedInt(99) < chance) {
                addHit(row, position, note);
            }
        }

        DrumLayout.percussionRows.addElement(row);
        ArrayUtils.appendInt(DrumLayout.percussionItems, itemIndex);
    }

    /**
     * Adds a single hit covering one slot at the given position.
     */
    private static final void addHit(Vector row, int position, int note) {
        // The bar covers position to position + 5, e.g. 48 covers 48 to 53. pitch holds the
        // passed value.
        NoteEvent hit = new NoteEvent(position, position + slotLength - 1);
        hit.pitch = note;
        // Rows stay sorted only because every caller adds positions in ascending order. The hi-hat
        // stretch relies on the last element, and the triple-meter snare removal relies on element
        // 1.
        row.addElement(hit);
    }

    /**
     * Stores the rows for one track into the given trackData and returns the sum
     * of their sizes.
     */
    protected static final int appendRows(Vector trackData, TypedVector item, int instrumentPos) {
        // Slot 50 + instrumentPos holds the track's data, and slot 70 + instrumentPos receives its rows.
        Vector part = (Vector) trackData.elementAt(50 + instrumentPos);
        // Index 10 of trackData is read as the measure count, 11 as the meter and 2 as the style.
        int measures = ArrayUtils.getIntAt(trackData, 10);
        int meter = ArrayUtils.getIntAt(trackData, 11);
        // Meter 3 groups by 3. Any other meter groups by 4.
        int groupSize = meter == 3 ? 3 : 4;
        // Triple meter drops the bar at 72 from snareRow, which stays changed for later tracks.
        // The size guard stops further removals once one bar is left.
        if (groupSize == 3 && DrumLayout.snareRow != null
                && DrumLayout.snareRow.size() > 1) {
            // Example: snareRow 24, 72 becomes 24. The row is shared, so later tracks and
            // collectRows see the shortened row.
            DrumLayout.snareRow.removeElementAt(1);
        }

        // Length is measures * meter / groupSize rounded up: 4 measures of 4 give 4, and 3 of 3
        // give 3. 0 measures gives (-1) / 4 + 1 = 1, because Java division truncates toward zero.
        int length = (measures * meter - 1) / groupSize + 1;
        int style = ArrayUtils.getIntAt(trackData, 2);
        // Must come before assignRows, which reads the fillCount set here.
        setupPattern(item, length, style);
        // Slot 1 of the part gets the group size and slot 2 the rowOrder array itself. clearState
        // nulls only the field, so the part keeps its reference.
        ArrayUtils.setIntAt(part, 1, groupSize);
        part.setElementAt(rowOrder, 2);
        assignRows(item, instrumentPos, style);
        // pendingRow is stored in the same order that rowOrder's indices select from.
        trackData.setElementAt(DrumLayout.pendingRow, 70 + instrumentPos);
        DrumLayout.pendingRow = null;
        // The sum must be taken before countHits, which nulls rowSizes.
        int total = 0;
        // Each row is counted once, however often rowOrder repeats it; countHits computes the
        // total weighted by repeats. Example: sizes 3 and 5 give 8 here whatever rowOrder holds.
        int count = DrumLayout.rowSizes.size();
        for (int index = 0; index < count; index++) {
            total += ArrayUtils.getIntAt(DrumLayout.rowSizes, index);
        }

        // countHits needs both rowOrder and rowSizes, so it runs after the sum and before
        // clearState.
        countHits();
        // Must follow countHits, which reads rowOrder.
        clearState();
        return total;
    }

    /**
     * Sets up the table of row indices for a track.
     */
    private static final void setupPattern(TypedVector item, int length, int style) {
        // For a cymbal, only entry 0 refers to row 0; every other entry is -1.
        if (item instanceof CymbalInstrument) {
            // Example: length 4 gives 0, -1, -1, -1, so the single cymbal bar sounds only in the
            // first group.
            DrumLayout.rowOrder = new int[length];
            ArrayUtils.fill(DrumLayout.rowOrder, -1);
            DrumLayout.rowOrder[0] = 0;
        } else {
            // A bass drum in styles 80 to 89 uses row 2 of the song-form table; every other item
            // uses row 0.
            int tableRow = (item instanceof BassDrumInstrument && style > 79 && style < 90) ? 2 : 0;
            DrumLayout.rowOrder = SongFormTables.pickSequence(SongFormTables.tableData, tableRow, length);
        }

        // Index 1 refers to the altered copy of bassDrumRow that assignRows adds for these styles.
        if (item instanceof BassDrumInstrument && (style == 46 || style == 51)) {
            // The array must have at least one entry, since its last index is written.
            DrumLayout.rowOrder[DrumLayout.rowOrder.length - 1] = 1;
            return;
        }

        // Other items keep the table sequence unchanged.
        if (!(item instanceof SnareDrum)) {
            return;
        }

        // pendingRow for a snare is laid out as snareRow at 0, pattern rows at 1 to fillCount, and
        // the ending at fillCount + 1. Inner entries get an index on a 10 roll, and the fillCount
        // stops at 5.
        DrumLayout.fillCount = 0;
        // The first entry is never changed, and the last is set after the loop. Example: length 6
        // with one qualifying roll at index 2 sets entry 2 to 1 and entry 5 to 2, the ending row.
        int entries = DrumLayout.rowOrder.length;
        for (int index = 1; index < entries - 1; index++) {
            // Only a roll under 10 changes an entry; the rest keep their table values.
            if (RandomUtil.nextBoundedInt(99) >= 10) {
                continue;
            }

            boolean hasFills = DrumLayout.fillCount != 0;
            // With fillCount 0 the threshold is 100, so the first hit opens a new pattern index.
            if (RandomUtil.nextBoundedInt(99) < (hasFills ? 30 : 100)) {
                // fillCount stops at 5, so later new-fill picks reuse index 5.
                if (DrumLayout.fillCount < 5) {
                    DrumLayout.fillCount++;
                }

                DrumLayout.rowOrder[index] = DrumLayout.fillCount;
                continue;
            }

            // hasFills now means that more than one fill exists.
            hasFills = DrumLayout.fillCount > 1;
            if (RandomUtil.nextBoundedInt(99) < (hasFills ? 50 : 100)) {
                // With at most one fill the threshold is 100, so the entry always points at fill
                // row 1.
                DrumLayout.rowOrder[index] = 1;
                continue;
            }

            // Reached only with fillCount above 1. A count of 2 always gives 2; larger counts draw
            // an index from 2 upward.
            if (DrumLayout.fillCount > 2) {
                DrumLayout.rowOrder[index] = RandomUtil.nextBoundedInt(DrumLayout.fillCount - 2) + 2;
            } else {
                DrumLayout.rowOrder[index] = 2;
            }
        }

        // The last entry always points at the ending row, which assignRows appends last.
        DrumLayout.rowOrder[DrumLayout.rowOrder.length - 1] = DrumLayout.fillCount + 1;
    }

    /**
     * Collects the rows of a track into pendingRow and their sizes into
     * rowSizes.
     */
    private static final void assignRows(TypedVector item, int itemIndex, int style) {
        DrumLayout.rowSizes = new Vector();
        DrumLayout.pendingRow = new Vector();
        // The item must be one of the handled types, and its row must have been built, because
        // row.size() below needs a row.
        Vector row = null;
        // This check is separate from the chain below, so a match further down replaces this row.
        if (item instanceof BassDrumInstrument) {
            row = DrumLayout.bassDrumRow;
        }

        if (item instanceof SnareDrum) {
            row = DrumLayout.snareRow;
        } else if (item instanceof HiHatSound) {
            row = DrumLayout.hiHatRow;
        } else if (item instanceof RideCymbal) {
            row = DrumLayout.rideRow;
        } else if (item instanceof CymbalInstrument) {
            row = DrumLayout.cymbalRow;
        } else if (item instanceof AuxPercussionPatch) {
            // findRow matches the index recorded at build time, so for group items instrumentPos
            // must equal the item's index in ListBuilder.items.
            row = findRow(DrumLayout.auxRows, DrumLayout.auxItems, itemIndex);
        } else if (item instanceof LatinPercussionTrack) {
            row = findRow(DrumLayout.latinRows, DrumLayout.latinItems, itemIndex);
        } else if (item instanceof PercussionInstrument) {
            row = findRow(DrumLayout.percussionRows, DrumLayout.percussionItems, itemIndex);
        }

        // Entry k of rowSizes holds the size of entry k of pendingRow. rowOrder indexes both.
        DrumLayout.pendingRow.addElement(row);
        ArrayUtils.appendInt(DrumLayout.rowSizes, row.size());
        if (item instanceof BassDrumInstrument && (style == 46 || style == 51)) {
            // Works on a copy, so bassDrumRow is not changed. A final bar starting past 84 (that is,
            // at 90) is dropped, and a bar at 84 is added.
            Vector altered = (Vector) ArrayUtils.copyObject(DrumLayout.bassDrumRow);
            // Example: a row 0, 48, 90 loses 90 and gains 84, giving 0, 48, 84. A row ending at 72
            // keeps it and still gains 84.
            if (((NoteEvent) altered.elementAt(altered.size() - 1)).startTick > 84) {
                altered.setElementAt(null, altered.size() - 1);
                altered.setSize(altered.size() - 1);
            }

            // 3 * 24 + 12 gives 84.
            addHit(altered, 3 * beatLength + beatLength / 2, ArrayUtils.getIntAt(item, 2));
            DrumLayout.pendingRow.addElement(altered);
            ArrayUtils.appendInt(DrumLayout.rowSizes, altered.size());
            return;
        }

        if (!(item instanceof SnareDrum)) {
            return;
        }

        // The fillCount from setupPattern decides how many of the first pattern rows are used.
        for (int fill = 0; fill < DrumLayout.fillCount; fill++) {
            // Pattern rows 0 to fillCount - 1 become pendingRow entries 1 to fillCount, matching
            // the indices that setupPattern wrote.
            Vector fillRow = (Vector) DrumLayout.patternRows.elementAt(fill);
            DrumLayout.pendingRow.addElement(fillRow);
            ArrayUtils.appendInt(DrumLayout.rowSizes, fillRow.size());
        }

        int roll = RandomUtil.nextBoundedInt(99);
        int variant;
        // A roll under 34 gives 0, 34 to 68 gives 1, 69 to 88 gives 2, and anything higher gives
        // 3.
        if (roll < 34) {
            variant = 0;
        } else if (roll < 69) {
            variant = 1;
        } else if (roll < 89) {
            variant = 2;
        } else {
            variant = 3;
        }

        // the last four pattern rows are the alternative endings
        Vector ending = (Vector) DrumLayout.patternRows.elementAt(variant + 4);
        // Appended last, at index fillCount + 1, which setupPattern placed in the final rowOrder
        // entry.
        DrumLayout.pendingRow.addElement(ending);
        ArrayUtils.appendInt(DrumLayout.rowSizes, ending.size());
    }

    /**
     * Finds the row of an item index in a list of rows.
     * itemIndexes holds the item index of each row
     */
    private static final Vector findRow(Vector rows, Vector itemIndexes, int itemIndex) {
        // Returns null when the index was never recorded.
        int count = itemIndexes.size();
        // The first match wins, so an index recorded twice returns the earlier row.
        for (int index = 0; index < count; index++) {
            if (ArrayUtils.getIntAt(itemIndexes, index) == itemIndex) {
                return (Vector) rows.elementAt(index);
            }
        }

        return null;
    }

    /**
     * Sums the sizes of the rows referenced by rowOrder.
     */
    protected static final void countHits() {
        DrumLayout.hitCount = 0;
        int length = DrumLayout.rowOrder.length;
        for (int index = 0; index < length; index++) {
            // Entries of -1 add nothing. Example: table {0, -1, 1} with sizes {3, 5} gives 8.
            if (DrumLayout.rowOrder[index] != -1) {
                // Every rowOrder value other than -1 must be below the size of rowSizes;
                // setupPattern and assignRows keep the two in step.
                DrumLayout.hitCount
                        += ArrayUtils.getIntAt(DrumLayout.rowSizes, DrumLayout.rowOrder[index]);
            }
        }

        // rowSizes is cleared here, but hitCount stays readable through getHitCount.
        DrumLayout.rowSizes = null;
    }

    /**
     * Returns the count set by countHits().
     */
    protected static final int getHitCount() {
        return DrumLayout.hitCount;
    }

    /**
     * Cleans up temporary state.
     */
    private static final void clearState() {
        // hitCount is kept for getHitCount.
        DrumLayout.rowOrder = null;
        // Only the per-track fields are cleared; the rows built by buildLayout stay for the next
        // track.
        DrumLayout.pendingRow = null;
    }
}
