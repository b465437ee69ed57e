import java.util.Vector;

/**
 * All state is static, so only one layout exists at a time. Each buildLayout or restoreRows call
 * replaces the rows of the previous one.
 */
public final class BarcodeLayout {
    private static int moduleSize = 24;

    private static int halfSize = moduleSize / 2;

    /**
     * Positions are in units. A row spans totalModules = 96 units, cut into 16 slots of gapSize =
     * 6, with halfSize = 12.
     */
    private static int totalModules = moduleSize * 4;

    private static int gapSize = 6;

    /**
     * Holds the rows of one track in the order that widthTable entries refer to them.
     */
    private static Vector pendingRow;

    private static Vector firstRow;

    private static Vector secondRow;

    private static Vector thirdRow;

    private static Vector fourthRow;

    private static Vector fifthRow;

    private static Vector patternRows;

    /**
     * Each entry is an index into pendingRow and widthsList, or -1 for no row.
     */
    private static int[] widthTable;

    private static Vector leftGroup;

    private static Vector centerGroup;

    private static Vector rightGroup;

    private static Vector leftGroupStart;

    private static Vector centerGroupStart;

    private static Vector rightGroupStart;

    private static int mode;

    /**
     * Set by setupPattern for a SnareDrum track and read afterwards by assignRows, so the two must
     * run in that order.
     */
    private static int counter;

    private static Vector widthsList;

    private static int computedWidth;

    /**
     * Builds all rows from the items in ListBuilder.items, or restores a
     * previously collected set of rows when one is given.
     */
    protected static final void buildLayout(int style, Vector vector) {
        // A null vector means build fresh. The group lists are reset first so each row list and
        // its start list stay the same length.
        if (vector == null) {
            BarcodeLayout.leftGroup = new Vector();
            BarcodeLayout.centerGroup = new Vector();
            BarcodeLayout.rightGroup = new Vector();
            BarcodeLayout.leftGroupStart = new Vector();
            BarcodeLayout.centerGroupStart = new Vector();
            BarcodeLayout.rightGroupStart = new Vector();
            BarcodeLayout.mode = RandomUtil.nextBoundedInt(1);
            int size = ListBuilder.items.size();
            // The type checks are not exclusive, so an item matching several types builds each
            // matching row. Group rows are keyed by the item's index.
            for (int index = 0; index < size; index++) {
                TypedVector typedvector = (TypedVector) ListBuilder.items.elementAt(index);
                if (typedvector instanceof BassDrumInstrument) {
                    buildFirstRow(typedvector, style);
                }
                if (typedvector instanceof SnareDrum) {
                    buildFifthRow(typedvector, style);
                }
                if (typedvector instanceof HiHatSound) {
                    buildSecondRow(typedvector, style);
                }
                if (typedvector instanceof RideCymbal) {
                    buildThirdRow(typedvector, style);
                }
                if (typedvector instanceof CymbalInstrument) {
                    buildFourthRow(typedvector);
                }
                if (typedvector instanceof AuxPercussionPatch) {
                    buildSixthRow(typedvector, index);
                }
                if (typedvector instanceof LatinPercussionTrack) {
                    buildSeventhRow(typedvector, index);
                }
                if (typedvector instanceof PercussionInstrument) {
                    addRowSegment(typedvector, index, style);
                }
            }
            return;
        }

        restoreRows(vector);
    }

    /**
     * Captures all row data into a Vector for later restoration.
     * Empty group lists are left out.
     */
    protected static final Vector collectRows() {
        Vector vector = new Vector();
        // Twelve fixed slots whose positions restoreRows relies on. Slots with no data stay null.
        vector.setSize(12);
        if (firstRow != null) {
            vector.setElementAt(firstRow, 0);
            // Nulling the field hands the row over to the returned vector.
            firstRow = null;
        }

        if (secondRow != null) {
            vector.setElementAt(secondRow, 1);
            secondRow = null;
        }

        if (thirdRow != null) {
            vector.setElementAt(thirdRow, 2);
            thirdRow = null;
        }

        if (fourthRow != null) {
            vector.setElementAt(fourthRow, 3);
            fourthRow = null;
        }

        if (fifthRow != null) {
            vector.setElementAt(fifthRow, 4);
            fifthRow = null;
        }

        if (patternRows != null) {
            vector.setElementAt(patternRows, 5);
            patternRows = null;
        }

        // An empty group list is not stored, so after a restore that field is null rather than
        // empty.
        if (leftGroup != null) {
            if (leftGroup.size() != 0) {
                vector.setElementAt(leftGroup, 6);
            }

            leftGroup = null;
        }

        if (leftGroupStart != null) {
            if (leftGroupStart.size() != 0) {
                vector.setElementAt(leftGroupStart, 7);
            }

            leftGroupStart = null;
        }

        if (centerGroup != null) {
            if (centerGroup.size() != 0) {
                vector.setElementAt(centerGroup, 8);
            }

            centerGroup = null;
        }

        if (centerGroupStart != null) {
            if (centerGroupStart.size() != 0) {
                vector.setElementAt(centerGroupStart, 9);
            }

            centerGroupStart = null;
        }

        if (rightGroup != null) {
            if (rightGroup.size() != 0) {
                vector.setElementAt(rightGroup, 10);
            }

            rightGroup = null;
        }

        if (rightGroupStart != null) {
            if (rightGroupStart.size() != 0) {
                vector.setElementAt(rightGroupStart, 11);
            }

            rightGroupStart = null;
        }

        return vector;
    }

    /**
     * Restores all row data from a previously collected Vector.
     */
    private static final void restoreRows(Vector vector) {
        // Slot order must mirror collectRows: 6 leftGroup, 7 leftGroupStart, 8 centerGroup, 9
        // centerGroupStart, 10 rightGroup, 11 rightGroupStart.
        firstRow = (Vector) vector.elementAt(0);
        secondRow = (Vector) vector.elementAt(1);
        thirdRow = (Vector) vector.elementAt(2);
        fourthRow = (Vector) vector.elementAt(3);
        fifthRow = (Vector) vector.elementAt(4);
        patternRows = (Vector) vector.elementAt(5);
        leftGroup = (Vector) vector.elementAt(6);
        leftGroupStart = (Vector) vector.elementAt(7);
        centerGroup = (Vector) vector.elementAt(8);
        centerGroupStart = (Vector) vector.elementAt(9);
        rightGroup = (Vector) vector.elementAt(10);
        rightGroupStart = (Vector) vector.elementAt(11);
    }

    /**
     * Builds the first row.
     */
    private static final void buildFirstRow(TypedVector typedvector, int style) {
        int color = ArrayUtils.getIntAt(typedvector, 2);
        BarcodeLayout.firstRow = new Vector();
        // These styles get a bar at 0 and one at 48. Styles 37 and up add one more at 12, 36, 60
        // or 84.
        if (style < 45 || style == 49) {
            addBar(BarcodeLayout.firstRow, 0, color);
            int middle = moduleSize * 2;
            if (style < 37) {
                addBar(BarcodeLayout.firstRow, middle, color);
            } else {
                int pick = RandomUtil.nextBoundedInt(4);
                int position;
                // Example: pick 2 gives position 60, so the bars come out as 0, 48, 60.
                if (pick == 0) {
                    position = halfSize;
                } else if (pick == 1) {
                    position = 3 * halfSize;
                } else if (pick == 2) {
                    position = 5 * halfSize;
                } else {
                    position = 7 * halfSize;
                }

                // keep the bars in ascending order
                if (position > middle) {
                    addBar(BarcodeLayout.firstRow, middle, color);
                }

                if (pick < 4) {
                    addBar(BarcodeLayout.firstRow, position, color);
                }

                if (position < middle) {
                    addBar(BarcodeLayout.firstRow, middle, color);
                }
            }
            return;
        }

        if (style >= 80 && style < 90) {
            addBar(BarcodeLayout.firstRow, 0, color);
            return;
        }

        // Styles 48 and 53 force roll 0: extraPos is 0 and the loop covers 6 to 90.
        int roll = (style == 48 || style == 53) ? 0 : RandomUtil.nextBoundedInt(99);
        int extraPos;
        // For roll 80 to 89 there is an extra bar at 6 and the loop starts at 12. For roll 90 and
        // up the bar at 90 comes after the loop, which stops before 90.
        if (roll < 80) {
            extraPos = 0;
        } else if (roll < 90) {
            extraPos = gapSize;
        } else {
            extraPos = totalModules - gapSize;
        }

        int start = (roll >= 80 && roll <= 89) ? gapSize * 2 : gapSize;
        int end = roll < 90 ? totalModules : totalModules - gapSize;

        // The bar at 0 is added before extraPos so the row stays in ascending order.
        if (roll > 79 && style > 43 && style < 47) {
            addBar(BarcodeLayout.firstRow, 0, color);
        } else if (style > 48 && style < 52 && extraPos != 0) {
            addBar(BarcodeLayout.firstRow, 0, color);
        }

        // a bar at the last position is added after the loop instead
        if (extraPos != totalModules - gapSize) {
            addBar(BarcodeLayout.firstRow, extraPos, color);
        }

        int density;
        if (style == 45 || style == 46 || style == 48 || style == 50
                || style == 51 || style == 53 || style == 57) {
            density = 3;
        } else {
            density = RandomUtil.nextBoundedInt(3);
        }

        int chance = 25;
        for (int position = start; position < end; position += gapSize) {
            // Fixed density puts bars at 24, 48 and 72. Styles 48 and 53 also get 18, 42, 66 and
            // 90.
            if (density > 2) {
                if (position % moduleSize == 0) {
                    addBar(BarcodeLayout.firstRow, position, color);
                }

                if ((style == 48 || style == 53) && position % moduleSize == 18) {
                    addBar(BarcodeLayout.firstRow, position, color);
                }
            } else if (position != moduleSize && position != moduleSize * 3) {
                int value = RandomUtil.nextBoundedInt(99);
                if (position == moduleSize * 2) {
                    chance = 40;
                }

                if (value < chance) {
                    addBar(BarcodeLayout.firstRow, position, color);
                    chance = RandomUtil.nextBoundedInt(40);
                }
            }
        }

        if (extraPos == totalModules - gapSize) {
            addBar(BarcodeLayout.firstRow, extraPos, color);
        }
    }

    /**
     * Builds the second row into thirdRow.
     */
    private static final void buildSecondRow(TypedVector typedvector, int style) {
        int i = ArrayUtils.getIntAt(typedvector, 2);
        int i_53_ = ArrayUtils.getIntAt(typedvector, 6);
        int i_54_ = ArrayUtils.getIntAt(typedvector, 10);
        int[] is = { i, i_53_, i_54_ };
        int[] is_55_ = { 60, 80, 100 };
        // The result goes into thirdRow, which assignRows hands to HiHatSound items.
        BarcodeLayout.thirdRow = new Vector();
        int step;
        // These styles fill every slot. The others step one or two slots at a time.
        if (style == 46 || style == 51 || style == 48 || style == 53) {
            step = 1;
        } else {
            step = RandomUtil.nextBoundedInt(1) > 0 ? 1 : 2;
        }

        for (int position = 0; position < totalModules; position += gapSize * step) {
            if (style == 46 || style == 51 || style == 48 || style == 53) {
                // Within each 24-unit group, slots 0 and 6 take the first value, slot 12 the
                // third, and slot 18 is left out. Example: position 36 has 36 % 24 = 12, so its
                // bar ends up covering 36 to 47.
                int color = position % (4 * gapSize) < 12 ? i : i_54_;
                if (position % (4 * gapSize) != 18) {
                    addBar(BarcodeLayout.thirdRow, position, color);
                }

                // the bar at 12 is stretched over the skipped slot at 18
                if (position % (4 * gapSize) == 12) {
                    ((NoteEvent) BarcodeLayout.thirdRow.elementAt(BarcodeLayout.thirdRow.size() - 1)).endTick
                            += gapSize;
                }
            } else {
                // Each bar's value is drawn with thresholds 60, 80, 100.
                addBar(BarcodeLayout.thirdRow, position, pickValue(is, is_55_));
            }
        }
    }

    /**
     * Builds the third row into fourthRow.
     */
    private static final void buildThirdRow(TypedVector typedvector, int style) {
        int i_62_ = ArrayUtils.getIntAt(typedvector, 2);
        int i_63_ = ArrayUtils.getIntAt(typedvector, 6);
        int i_64_ = ArrayUtils.getIntAt(typedvector, 10);
        int[] is = { i_62_, i_63_, i_64_ };
        int[] is_65_ = { 70, 95, 100 };
        BarcodeLayout.fourthRow = new Vector();
        // Start is 0 only when the roll reaches 3. Otherwise a bar is placed at 0 and the loop
        // begins at 12.
        int i_66_ = RandomUtil.nextBoundedInt(3);
        int start;
        if (i_66_ >= 3) {
            start = 0;
        } else {
            start = gapSize * 2;
        }

        if (start != 0) {
            addBar(BarcodeLayout.fourthRow, 0, pickValue(is, is_65_));
        }

        // With a step of 12, bars land on multiples of 24 plus 36 and 84.
        if (style > 79 && style < 90) {
            for (int position = start; position < totalModules; position += gapSize * 2) {
                if (position % (gapSize * 4) == 0
                        || position == 6 * gapSize
                        || position == 14 * gapSize) {
                    addBar(BarcodeLayout.fourthRow, position, pickValue(is, is_65_));
                }
            }
            return;
        }

        // One chance of 50, 70 or 90 applies to every 12-unit step of the row.
        int i_69_ = RandomUtil.nextBoundedInt(3);
        int chance;
        if (i_69_ == 0) {
            chance = 50;
        } else if (i_69_ == 1) {
            chance = 70;
        } else {
            chance = 90;
        }

        for (int position = start; position < totalModules; position += gapSize * 2) {
            if (RandomUtil.nextBoundedInt(99) < chance) {
                addBar(BarcodeLayout.fourthRow, position, pickValue(is, is_65_));
            }
        }
    }

    /**
     * Picks a weighted random value from three-element arrays.
     * ax = values, ay = ascending thresholds
     */
    private static final int pickValue(int[] ax, int[] ay) {
        // Returns the first index whose threshold exceeds the roll, or the last index if none
        // does. Thresholds must ascend, and ay[2] bounds the roll. Example: with {60, 80, 100} a
        // roll of 70 gives index 1.
        int i = 0;
        int i_65_ = RandomUtil.nextBoundedInt(ay[2]);
        for (int i_66_ = 0; i_66_ < 3; i_66_++) {
            i = i_66_;
            if (i_65_ < ay[i_66_]) {
                break;
            }
        }

        return ax[i];
    }

    /**
     * Builds the fourth row into fifthRow.
     */
    private static final void buildFourthRow(TypedVector typedvector) {
        int i = ArrayUtils.getIntAt(typedvector, 2);
        BarcodeLayout.fifthRow = new Vector();
        // The cymbal row is a single bar at 0.
        addBar(BarcodeLayout.fifthRow, 0, i);
    }

    /**
     * Builds the fifth row into secondRow and the eight pattern rows.
     */
    private static final void buildFifthRow(TypedVector typedvector, int style) {
        int i_68_ = ArrayUtils.getIntAt(typedvector, 2);
        BarcodeLayout.secondRow = new Vector();
        // Styles 80 to 89 leave secondRow empty. All other styles get bars at 24 and 72.
        if (style < 80 || style > 89) {
            addBar(BarcodeLayout.secondRow, moduleSize, i_68_);
            addBar(BarcodeLayout.secondRow, moduleSize * 3, i_68_);
        }

        int chance = 24;
        BarcodeLayout.patternRows = new Vector();
        // Every pattern row has bars at 24 and 72. Rows 0 to 3 fill other slots at 15. Rows 4 to 7
        // use 24 before 54, 39 from 54, and 49 to 78 from 78 on. The chance is reset for each row.
        for (int i_69_ = 0; i_69_ < 8; i_69_++) {
            Vector vector = new Vector();
            for (int i_70_ = 0; i_70_ < totalModules; i_70_ += gapSize) {
                if (i_70_ == moduleSize || i_70_ == moduleSize * 3) {
                    addBar(vector, i_70_, i_68_);
                } else if (i_69_ < 4) {
                    if (RandomUtil.nextBoundedInt(99) < 15) {
                        addBar(vector, i_70_, i_68_);
                    }
                } else {
                    if (i_70_ == moduleSize * 2 + gapSize) {
                        chance = 39;
                    }

                    if (i_70_ == moduleSize * 3 + gapSize) {
                        chance = 49 + RandomUtil.nextBoundedInt(30);
                    }

                    if (RandomUtil.nextBoundedInt(99) < chance) {
                        addBar(vector, i_70_, i_68_);
                    }
                }
            }

            patternRows.addElement(vector);
            chance = 24;
        }
    }

    /**
     * Builds the sixth row -- left group.
     */
    private static final void buildSixthRow(TypedVector typedvector, int i) {
        int i_71_ = ArrayUtils.getIntAt(typedvector, 2);
        Vector vector = new Vector();
        for (int i_72_ = 0; i_72_ < totalModules; i_72_ += gapSize) {
            if (RandomUtil.nextBoundedInt(99) < 15) {
                addBar(vector, i_72_, i_71_);
            }
        }

        // Entry k of leftGroup belongs to the item index stored at entry k of leftGroupStart.
        // findRow depends on this pairing.
        BarcodeLayout.leftGroup.addElement(vector);
        ArrayUtils.appendInt(BarcodeLayout.leftGroupStart, i);
    }

    /**
     * Builds the seventh row -- center group, one bar spanning the whole row.
     */
    private static final void buildSeventhRow(TypedVector typedvector, int i) {
        int i_74_ = ArrayUtils.getIntAt(typedvector, 2);
        Vector vector = new Vector();
        // Instead of slots, one bar covers units 0 to 95.
        NoteEvent configstate = new NoteEvent(0, totalModules - 1);
        configstate.pitch = i_74_;
        vector.addElement(configstate);
        BarcodeLayout.centerGroup.addElement(vector);
        ArrayUtils.appendInt(BarcodeLayout.centerGroupStart, i);
    }

    /**
     * Builds a right-group row with a chance per slot that depends on the style.
     */
    private static final void addRowSegment(TypedVector typedvector, int i, int i_76_) {
        // This is read before the row is added, so the 60 chance applies only to the first
        // right-group row of a build.
        boolean empty = BarcodeLayout.rightGroup.size() == 0;
        int i_81_ = 25;
        if (i_76_ < 100 && empty && BarcodeLayout.mode == 1) {
            i_81_ = 60;
        } else if (i_76_ < 127 && i_76_ > 119 && BarcodeLayout.mode == 1) {
            i_81_ = 50;
        } else if (i_76_ == 127) {
            int i_82_ = RandomUtil.nextBoundedInt(2);
            if (i_82_ == 0) {
                i_81_ = 10;
            } else if (i_82_ == 1) {
                i_81_ = 30;
            } else {
                i_81_ = 70;
            }
        }

        int color = ArrayUtils.getIntAt(typedvector, 2);
        Vector vector = new Vector();
        for (int i_83_ = 0; i_83_ < totalModules; i_83_ += gapSize) {
            if (RandomUtil.nextBoundedInt(99) < i_81_) {
                addBar(vector, i_83_, color);
            }
        }

        BarcodeLayout.rightGroup.addElement(vector);
        ArrayUtils.appendInt(BarcodeLayout.rightGroupStart, i);
    }

    /**
     * Adds a single bar covering one gap-sized slot at the given position.
     */
    private static final void addBar(Vector vector, int i_86_, int i_87_) {
        // The bar covers position to position + 5, e.g. 48 covers 48 to 53. pitch holds the
        // passed value.
        NoteEvent configstate = new NoteEvent(i_86_, i_86_ + gapSize - 1);
        configstate.pitch = i_87_;
        vector.addElement(configstate);
    }

    /**
     * Stores the rows for one track into the given vector and returns the sum
     * of their sizes.
     */
    protected static final int appendRows(Vector vector, TypedVector typedvector, int i) {
        // Slot 50 + i holds the track's data, and slot 70 + i receives its rows.
        Vector vector_89_ = (Vector) vector.elementAt(50 + i);
        int measures = ArrayUtils.getIntAt(vector, 10);
        int meter = ArrayUtils.getIntAt(vector, 11);
        // Meter 3 groups by 3. Any other meter groups by 4.
        int groupSize = meter == 3 ? 3 : 4;
        // Triple meter drops the bar at 72 from secondRow, which stays changed for later tracks.
        // The size guard stops further removals once one bar is left.
        if (groupSize == 3 && BarcodeLayout.secondRow != null
                && BarcodeLayout.secondRow.size() > 1) {
            BarcodeLayout.secondRow.removeElementAt(1);
        }

        // Length is measures * meter / groupSize rounded up: 4 measures of 4 give 4, and 3 of 3
        // give 3. 0 measures gives (-1) / 4 + 1 = 1, because Java division truncates toward zero.
        int length = (measures * meter - 1) / groupSize + 1;
        int style = ArrayUtils.getIntAt(vector, 2);
        // Must come before assignRows, which reads the counter set here.
        setupPattern(typedvector, length, style);
        ArrayUtils.setIntAt(vector_89_, 1, groupSize);
        vector_89_.setElementAt(widthTable, 2);
        assignRows(typedvector, i, style);
        vector.setElementAt(BarcodeLayout.pendingRow, 70 + i);
        BarcodeLayout.pendingRow = null;
        // The sum must be taken before computeWidth, which nulls widthsList.
        int i_95_ = 0;
        int i_96_ = BarcodeLayout.widthsList.size();
        for (int i_97_ = 0; i_97_ < i_96_; i_97_++) {
            i_95_ += ArrayUtils.getIntAt(BarcodeLayout.widthsList, i_97_);
        }

        computeWidth();
        // Must follow computeWidth, which reads widthTable.
        clearState();
        return i_95_;
    }

    /**
     * Sets up the table of row indices for a track.
     */
    private static final void setupPattern(TypedVector typedvector, int i, int i_98_) {
        // For a cymbal, only entry 0 refers to row 0; every other entry is -1.
        if (typedvector instanceof CymbalInstrument) {
            BarcodeLayout.widthTable = new int[i];
            ArrayUtils.fill(BarcodeLayout.widthTable, -1);
            BarcodeLayout.widthTable[0] = 0;
        } else {
            int i_101_ = (typedvector instanceof BassDrumInstrument && i_98_ > 79 && i_98_ < 90) ? 2 : 0;
            BarcodeLayout.widthTable = Tables2.pickSequence(Tables2.tableData, i_101_, i);
        }

        // Index 1 refers to the altered copy of firstRow that assignRows adds for these styles.
        if (typedvector instanceof BassDrumInstrument && (i_98_ == 46 || i_98_ == 51)) {
            BarcodeLayout.widthTable[BarcodeLayout.widthTable.length - 1] = 1;
            return;
        }

        if (!(typedvector instanceof SnareDrum)) {
            return;
        }

        // pendingRow for a snare is laid out as secondRow at 0, pattern rows at 1 to counter, and
        // the ending at counter + 1. Inner entries get an index on a 10 roll, and the counter
        // stops at 5.
        BarcodeLayout.counter = 0;
        int i_103_ = BarcodeLayout.widthTable.length;
        for (int i_104_ = 1; i_104_ < i_103_ - 1; i_104_++) {
            if (RandomUtil.nextBoundedInt(99) >= 10) {
                continue;
            }

            boolean bool = BarcodeLayout.counter != 0;
            // With counter 0 the threshold is 100, so the first hit opens a new pattern index.
            if (RandomUtil.nextBoundedInt(99) < (bool ? 30 : 100)) {
                if (BarcodeLayout.counter < 5) {
                    BarcodeLayout.counter++;
                }

                BarcodeLayout.widthTable[i_104_] = BarcodeLayout.counter;
                continue;
            }

            bool = BarcodeLayout.counter > 1;
            if (RandomUtil.nextBoundedInt(99) < (bool ? 50 : 100)) {
                BarcodeLayout.widthTable[i_104_] = 1;
                continue;
            }

            if (BarcodeLayout.counter > 2) {
                BarcodeLayout.widthTable[i_104_] = RandomUtil.nextBoundedInt(BarcodeLayout.counter - 2) + 2;
            } else {
                BarcodeLayout.widthTable[i_104_] = 2;
            }
        }

        // The last entry always points at the ending row, which assignRows appends last.
        BarcodeLayout.widthTable[BarcodeLayout.widthTable.length - 1] = BarcodeLayout.counter + 1;
    }

    /**
     * Collects the rows of a track into pendingRow and their sizes into
     * widthsList.
     */
    private static final void assignRows(TypedVector typedvector, int i, int i_108_) {
        BarcodeLayout.widthsList = new Vector();
        BarcodeLayout.pendingRow = new Vector();
        Vector vector = null;
        // This check is separate from the chain below, so a match further down replaces this row.
        if (typedvector instanceof BassDrumInstrument) {
            vector = BarcodeLayout.firstRow;
        }

        if (typedvector instanceof SnareDrum) {
            vector = BarcodeLayout.secondRow;
        } else if (typedvector instanceof HiHatSound) {
            vector = BarcodeLayout.thirdRow;
        } else if (typedvector instanceof RideCymbal) {
            vector = BarcodeLayout.fourthRow;
        } else if (typedvector instanceof CymbalInstrument) {
            vector = BarcodeLayout.fifthRow;
        } else if (typedvector instanceof AuxPercussionPatch) {
            vector = findRow(BarcodeLayout.leftGroup, BarcodeLayout.leftGroupStart, i);
        } else if (typedvector instanceof LatinPercussionTrack) {
            vector = findRow(BarcodeLayout.centerGroup, BarcodeLayout.centerGroupStart, i);
        } else if (typedvector instanceof PercussionInstrument) {
            vector = findRow(BarcodeLayout.rightGroup, BarcodeLayout.rightGroupStart, i);
        }

        // Entry k of widthsList holds the size of entry k of pendingRow. widthTable indexes both.
        BarcodeLayout.pendingRow.addElement(vector);
        ArrayUtils.appendInt(BarcodeLayout.widthsList, vector.size());
        if (typedvector instanceof BassDrumInstrument && (i_108_ == 46 || i_108_ == 51)) {
            // Works on a copy, so firstRow is not changed. A final bar starting past 84 (that is,
            // at 90) is dropped, and a bar at 84 is added.
            Vector vector_110_ = (Vector) ArrayUtils.copyObject(BarcodeLayout.firstRow);
            if (((NoteEvent) vector_110_.elementAt(vector_110_.size() - 1)).startTick > 84) {
                vector_110_.setElementAt(null, vector_110_.size() - 1);
                vector_110_.setSize(vector_110_.size() - 1);
            }

            addBar(vector_110_, 3 * moduleSize + moduleSize / 2, ArrayUtils.getIntAt(typedvector, 2));
            BarcodeLayout.pendingRow.addElement(vector_110_);
            ArrayUtils.appendInt(BarcodeLayout.widthsList, vector_110_.size());
            return;
        }

        if (!(typedvector instanceof SnareDrum)) {
            return;
        }

        // The counter from setupPattern decides how many of the first pattern rows are used.
        for (int i_113_ = 0; i_113_ < BarcodeLayout.counter; i_113_++) {
            Vector vector_115_ = (Vector) BarcodeLayout.patternRows.elementAt(i_113_);
            BarcodeLayout.pendingRow.addElement(vector_115_);
            ArrayUtils.appendInt(BarcodeLayout.widthsList, vector_115_.size());
        }

        int i_114_ = RandomUtil.nextBoundedInt(99);
        int variant;
        // A roll under 34 gives 0, 34 to 68 gives 1, 69 to 88 gives 2, and anything higher gives
        // 3.
        if (i_114_ < 34) {
            variant = 0;
        } else if (i_114_ < 69) {
            variant = 1;
        } else if (i_114_ < 89) {
            variant = 2;
        } else {
            variant = 3;
        }

        // the last four pattern rows are the alternative endings
        Vector vector_117_ = (Vector) BarcodeLayout.patternRows.elementAt(variant + 4);
        BarcodeLayout.pendingRow.addElement(vector_117_);
        ArrayUtils.appendInt(BarcodeLayout.widthsList, vector_117_.size());
    }

    /**
     * Finds a row vector by its index in a list of starting indices.
     * vector = rows, vector_118_ = starting indices
     */
    private static final Vector findRow(Vector vector, Vector vector_118_, int i) {
        // Returns null when the index was never recorded.
        int i_120_ = vector_118_.size();
        for (int i_121_ = 0; i_121_ < i_120_; i_121_++) {
            if (ArrayUtils.getIntAt(vector_118_, i_121_) == i) {
                return (Vector) vector.elementAt(i_121_);
            }
        }

        return null;
    }

    /**
     * Sums the sizes of the rows referenced by the width table.
     */
    protected static final void computeWidth() {
        BarcodeLayout.computedWidth = 0;
        int i = BarcodeLayout.widthTable.length;
        for (int i_122_ = 0; i_122_ < i; i_122_++) {
            // Entries of -1 add nothing. Example: table {0, -1, 1} with widths {3, 5} gives 8.
            if (BarcodeLayout.widthTable[i_122_] != -1) {
                BarcodeLayout.computedWidth
                        += ArrayUtils.getIntAt(BarcodeLayout.widthsList, BarcodeLayout.widthTable[i_122_]);
            }
        }

        // widthsList is cleared here, but computedWidth stays readable through getWidth.
        BarcodeLayout.widthsList = null;
    }

    /**
     * Returns the width set by computeWidth().
     */
    protected static final int getWidth() {
        return BarcodeLayout.computedWidth;
    }

    /**
     * Cleans up temporary state.
     */
    private static final void clearState() {
        // computedWidth is kept for getWidth.
        BarcodeLayout.widthTable = null;
        BarcodeLayout.pendingRow = null;
    }
}
