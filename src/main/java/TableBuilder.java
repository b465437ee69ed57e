/**
 * Builds, for one level, a list of per-slot selection data that other code reads by slot number.
 * buildTables stores the level in the shared static threshold, puts a new FilteredList in the
 * shared static table, and calls one builder per slot in a fixed order. Most builders put a new
 * WeightedChoice in the shared static current and edit it by comparing threshold against rising
 * cutoffs. They then store either the row or one nextIndex() result in their slot and set current
 * back to null. Slot 2 gets the level itself, slot 8 gets a copied IntRange or a span taken from
 * it, and slot 30 gets one int flag per ListBuilder.items element. Because this state is held in
 * shared statics, the builders rely on threshold and table being set first and on running one at a
 * time.
 */
public final class TableBuilder extends SharedState
{
  // Fills the shared table for the given level. Each slot ends up holding either
  // a packed int (via ArrayUtils.setIntAt) or the row object itself.
  protected static final NodeList buildTables(int level)
  {
    // threshold is assigned before any builder runs because every builder, addCoreTable included,
    // reads it rather than the level parameter.
    threshold = level;
    // A new list on each call means a list returned earlier is not written by later calls, since
    // the builders reach the list only through this field.
    table = new FilteredList();
    // Each call writes only the slot named in its own body, and the calls do not read each other's
    // slots; addTableAt is reused for slots 38, 41, 44 and 47.
    addCoreTable();
    addTable3();
    addTable36();
    addTable4();
    addTable5();
    addTable6();
    addTable7();
    addTable8();
    addTable9();
    addTable10();
    addTable11();
    addTable12();
    addTable13();
    addTable14();
    addTable15();
    addTable16();
    addTable17();
    addTable18();
    addTable19();
    addTable20();
    addTable22();
    addTable24();
    addTable25();
    addTable26();
    addTable27();
    addTable29();
    // addInstructionFlags is the only builder here that reads ListBuilder.items and
    // ObjectCodec.checkLevel, and it is the one that fills slot 30.
    addInstructionFlags();
    addTable32();
    addTable33();
    addTable34();
    addTable35();
    addTable37();
    addTableAt(38);
    addTable40();
    addTableAt(41);
    addTable43();
    addTableAt(44);
    addTable46();
    addTableAt(47);
    // addTable31 runs after all the others even though its slot sits between 30 and 32; the slot
    // index in its body, not the call position, decides where its row lands.
    addTable31();
    // The returned list is the object left in table; the field keeps referring to it until the
    // next call replaces it.
    return table;
  }

  /**
   * Slot 2 receives the level unchanged as a packed int, for example 45 for level 45, with no
   * WeightedChoice involved.
   */
  private static final void addCoreTable()
  {
    ArrayUtils.setIntAt(table, 2, threshold);
  }

  /**
   * Slot 3 always holds current.nextIndex(), never the row. Levels below 40 leave the row unchanged,
   * 40 to 57 exclude entry 0, and 58 up are unchanged. Example: level 41 fails "< 40", passes "<
   * 42", excludes 0 and returns. Under abortFlag, entry 0 is instead excluded for levels below 40.
   */
  private static final void addTable3()
  {
    boolean abort = ObjectCodec.abortFlag;
    // The row length comes from SongFormTables.slot3Values and the second constructor argument is
    // 1; every band edits this one row before a single nextIndex() is taken from it.
    current = new WeightedChoice(SongFormTables.slot3Values.length, 1);
    // value and limit hold the cutoff under test; each block reloads value from threshold and
    // raises limit, so a level lands in the first block whose limit exceeds it. Example: level 55
    // fails the tests against 40, 42 and 54 and is caught by the test against 58, which excludes
    // entry 0.
    int value = threshold;
    int limit = 40;
    if (!abort) {
      if (value < limit) {
        ArrayUtils.setIntAt(table, 3, current.nextIndex());
        // current is cleared on every exit so no row stays in the shared field for the next
        // builder.
        current = null;
        return;
      }
      value = threshold;
      limit = 42;
    }
    if (!abort) {
      if (value < limit) {
        current.exclude(0);
        if (!abort) {
          ArrayUtils.setIntAt(table, 3, current.nextIndex());
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 54;
    }
    if (!abort) {
      if (value < limit) {
        current.exclude(0);
        if (!abort) {
          ArrayUtils.setIntAt(table, 3, current.nextIndex());
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 58;
    }
    // With abortFlag set the three blocks above are skipped, so value and limit still hold
    // threshold and 40 when this test runs.
    if (value < limit) {
      current.exclude(0);
    }
    ArrayUtils.setIntAt(table, 3, current.nextIndex());
    current = null;
  }

  /**
   * With abortFlag set, slot 36 is not written at all; otherwise it gets the encoded int. When
   * SongFormTables.optionFlag is zero, the row is encoded as built. Otherwise the bands are: below 40
   * unchanged, 40 to 41 exclude entry 1, 42 to 57 exclude entry 0, 58 up unchanged.
   */
  private static final void addTable36()
  {
    boolean abort = ObjectCodec.abortFlag;
    // The row is built even when abortFlag is set, but it is only stored inside the block below.
    current = new WeightedChoice(SongFormTables.slot36Values.length, 1);
    if (!abort) {
      // Every band leaves through break chain to the one store at the end, so, unlike addTable3,
      // there is a single nextIndex() call site.
      chain: {
        if (SongFormTables.optionFlag != 0) {
          int value = threshold;
          int limit = 40;
          // Inside the outer !abort block abort is false, so each inner abort test takes its
          // normal path and the ladder works as plain cutoffs 40, 42, 54 and 58.
          if (!abort) {
            if (value < limit) {
              break chain;
            }
            value = threshold;
            limit = 42;
          }
          if (!abort) {
            if (value < limit) {
              current.exclude(1);
              if (!abort) {
                break chain;
              }
            }
            value = threshold;
            limit = 54;
          }
          if (!abort) {
            if (value < limit) {
              current.exclude(0);
              if (!abort) {
                break chain;
              }
            }
            value = threshold;
            limit = 58;
          }
          // Levels from 54 up reach this test; 54 to 57 exclude entry 0 and 58 up skip it.
          if (value < limit) {
            current.exclude(0);
          }
        }
      }
      ArrayUtils.setIntAt(table, 36, current.nextIndex());
      current = null;
    }
  }

  /**
   * Slot 4 holds the row itself, not an index. With abortFlag set nothing is written, and with
   * SongFormTables.optionFlag zero the row is stored unedited. Otherwise, below 40 entries 9 to 16
   * are included, 40 to 41 exclude 0 and 1, 42 to 57 exclude 9 to 16, and 58 to 79 include 9 to 16
   * again. From 80 up entries 9 to 16 are included only when a RandomUtil.nextBoundedInt(1) draw
   * equals 1. Example: level 50 fails the 40 and 42 tests and is caught by 58, so 9 to 16 are
   * excluded.
   */
  private static final void addTable4()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot4Values.length, 1);
    if (!abort) {
      chain: {
        if (SongFormTables.optionFlag != 0) {
          int value = threshold;
          int limit = 40;
          if (!abort) {
            if (value < limit) {
              current.includeAll(new int[] {9, 10, 11, 12, 13, 14, 15, 16});
              if (!abort) {
                break chain;
              }
            }
            value = threshold;
            limit = 42;
          }
          if (!abort) {
            if (value < limit) {
              current.excludeAll(new int[] {0, 1});
              if (!abort) {
                break chain;
              }
            }
            value = threshold;
            limit = 58;
          }
          if (!abort) {
            if (value < limit) {
              current.excludeAll(new int[] {9, 10, 11, 12, 13, 14, 15, 16});
              if (!abort) {
                break chain;
              }
            }
            value = threshold;
            limit = 80;
          }
          if (!abort) {
            if (value < limit) {
              current.includeAll(new int[] {9, 10, 11, 12, 13, 14, 15, 16});
              if (!abort) {
                break chain;
              }
            }
            // The draw replaces value, so the final test compares the draw, not the level, against
            // 1; the draw is made only for levels 80 and up.
            value = RandomUtil.nextBoundedInt(1);
            limit = 1;
          }
          if (value == limit) {
            current.includeAll(new int[] {9, 10, 11, 12, 13, 14, 15, 16});
          }
        }
      }
      // setElementAt stores the row object, so code reading slot 4 gets the WeightedChoice rather
      // than a drawn index.
      table.setElementAt(current, 4);
      current = null;
    }
  }

  /**
   * Slot 5 holds the row. Nothing is written under abortFlag, and the row is stored unedited when
   * SongFormTables.optionFlag is zero. Otherwise levels 32 to 35 exclude entry 0, 40 to 41 exclude
   * entries 3 and 7, and levels below 32, 36 to 39 and 42 up leave the row unchanged.
   */
  private static final void addTable5()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot5Values.length, 1);
    if (!abort) {
      chain: {
        if (SongFormTables.optionFlag != 0) {
          int value = threshold;
          int limit = 32;
          if (!abort) {
            if (value < limit) {
              break chain;
            }
            value = threshold;
            limit = 36;
          }
          if (!abort) {
            if (value < limit) {
              current.exclude(0);
              if (!abort) {
                break chain;
              }
            }
            value = threshold;
            limit = 40;
          }
          if (!abort) {
            if (value < limit) {
              break chain;
            }
            value = threshold;
            limit = 42;
          }
          if (!abort) {
            if (value < limit) {
              current.excludeAll(new int[] {3, 7});
              if (abort) {
                value = threshold;
                limit = 60;
              }
            } else {
              // Levels from 42 up end here with no edit, so the row goes to the store as built.
              value = threshold;
              limit = 60;
            }
          }
        }
      }
      table.setElementAt(current, 5);
      current = null;
    }
  }

  /**
   * Slot 6 holds the row, built with second argument 4. Below 5 entries 2 and 3 are included; 5 to
   * 29 also set weight 2 on entry 0; 30 to 53 exclude entry 0; from 54 up entries 2 and 3 are
   * included with weight 5 on entry 0. With abortFlag set the ladder is skipped and the final test
   * compares threshold with 5. Below 5, entry 0 is excluded before the 54-up edits are applied,
   * and from 5 up only those edits are applied.
   */
  private static final void addTable6()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot6Values.length, 4);
    int value = threshold;
    int limit = 5;
    if (!abort) {
      if (value < limit) {
        current.includeAll(new int[] {2, 3});
        if (!abort) {
          table.setElementAt(current, 6);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 30;
    }
    if (!abort) {
      if (value < limit) {
        current.includeAll(new int[] {2, 3});
        current.setWeight(0, 2);
        if (!abort) {
          table.setElementAt(current, 6);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 42;
    }
    // The blocks with limits 42 and 54 make the same edit, so levels 30 to 53 behave as one band
    // that excludes entry 0.
    if (!abort) {
      if (value < limit) {
        current.exclude(0);
        if (!abort) {
          table.setElementAt(current, 6);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 54;
    }
    if (value < limit) {
      current.exclude(0);
      if (abort) {
        current.includeAll(new int[] {2, 3});
        current.setWeight(0, 5);
      }
    } else {
      current.includeAll(new int[] {2, 3});
      current.setWeight(0, 5);
    }
    table.setElementAt(current, 6);
    current = null;
  }

  /**
   * This uses the same ladder and edits as addTable6, applied to slot 7 and a row sized from
   * SongFormTables.slot7Values.
   */
  private static final void addTable7()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot7Values.length, 4);
    int value = threshold;
    int limit = 5;
    if (!abort) {
      if (value < limit) {
        current.includeAll(new int[] {2, 3});
        if (!abort) {
          table.setElementAt(current, 7);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 30;
    }
    if (!abort) {
      if (value < limit) {
        current.includeAll(new int[] {2, 3});
        current.setWeight(0, 2);
        if (!abort) {
          table.setElementAt(current, 7);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 42;
    }
    if (!abort) {
      if (value < limit) {
        current.exclude(0);
        if (!abort) {
          table.setElementAt(current, 7);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 54;
    }
    // Under abortFlag this is the first test reached, so it compares threshold with 5, exactly as
    // in addTable6.
    if (value < limit) {
      current.exclude(0);
      if (abort) {
        current.includeAll(new int[] {2, 3});
        current.setWeight(0, 5);
      }
    } else {
      current.includeAll(new int[] {2, 3});
      current.setWeight(0, 5);
    }
    table.setElementAt(current, 7);
    current = null;
  }

  /**
   * This works on SongFormTables.slot8Template.copyInterval() rather than on the template, and it never uses
   * current. Below level 90 slot 8 gets the int from range.randomSpan(); from 90 up it gets the
   * IntRange itself.
   */
  private static final void addTable8()
  {
    boolean abort = ObjectCodec.abortFlag;
    IntRange range = (IntRange) SongFormTables.slot8Template.copyInterval();
    // With abortFlag clear, at most one band edits the copy; levels 100 to 121 and 124 up leave it
    // as the template gave it.
    int value = threshold;
    int limit = 40;
    outer: {
      chain: {
        if (!abort) {
          if (value < limit) {
            // Below 40 only the upper bound changes, to 140; the lower bound keeps the template's
            // value.
            range.setHigh(140);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 43;
        }
        if (!abort) {
          if (value < limit) {
            range.setHigh(100);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 44;
        }
        if (!abort) {
          if (value < limit) {
            range.setHigh(150);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 45;
        }
        if (!abort) {
          // Levels 44 to 47 and 49 to 52 apply the same four low/high pairs in the same order: 110
          // to 145, 120 to 130, 140 to 160, 80 to 100. Example: level 45 fails the tests against
          // 40, 43, 44 and 45 and is caught by 46, giving 120 to 130.
          if (value < limit) {
            range.setLow(110);
            range.setHigh(145);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 46;
        }
        if (!abort) {
          if (value < limit) {
            range.setLow(120);
            range.setHigh(130);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 47;
        }
        if (!abort) {
          if (value < limit) {
            range.setLow(140);
            range.setHigh(160);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 48;
        }
        if (!abort) {
          if (value < limit) {
            range.setLow(80);
            range.setHigh(100);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 49;
        }
        if (!abort) {
          if (value < limit) {
            range.setLow(130);
            range.setHigh(145);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 50;
        }
        if (!abort) {
          if (value < limit) {
            range.setLow(110);
            range.setHigh(145);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 51;
        }
        if (!abort) {
          if (value < limit) {
            range.setLow(120);
            range.setHigh(130);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 52;
        }
        if (!abort) {
          if (value < limit) {
            range.setLow(140);
            range.setHigh(160);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 53;
        }
        if (!abort) {
          if (value < limit) {
            range.setLow(80);
            range.setHigh(100);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 54;
        }
        if (!abort) {
          if (value < limit) {
            range.setLow(130);
            range.setHigh(145);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 56;
        }
        if (!abort) {
          if (value < limit) {
            range.setHigh(140);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 57;
        }
        if (!abort) {
          if (value < limit) {
            range.setLow(95);
            range.setHigh(102);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 58;
        }
        if (!abort) {
          if (value < limit) {
            range.setLow(120);
            range.setHigh(145);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 78;
        }
        if (!abort) {
          if (value < limit) {
            range.setHigh(140);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 79;
        }
        if (!abort) {
          if (value < limit) {
            // Level 78 alone gets the narrow 30 to 60 range; 58 to 77 and 79 only lower the upper
            // bound to 140.
            range.setLow(30);
            range.setHigh(60);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 80;
        }
        if (!abort) {
          if (value < limit) {
            range.setHigh(140);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 100;
        }
        if (!abort) {
          if (value < limit) {
            // Levels 80 to 99 raise only the lower bound, to 100.
            range.setLow(100);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 122;
        }
        if (!abort) {
          if (value < limit) {
            break chain;
          }
          value = threshold;
          limit = 124;
        }
        // Under abortFlag value and limit are still threshold and 40 here, and break outer skips
        // the reset to 90 below.
        if (abort) {
          break outer;
        }
        if (value < limit) {
          range.setLow(50);
          range.setHigh(80);
        }
      }
      // Every path that leaves chain resets the comparison to level 90 for choosing what slot 8
      // stores.
      value = threshold;
      limit = 90;
    }
    // Example: level 45 stores the randomSpan() int of its 120-to-130 copy, while level 95 stores
    // the copy itself with lower bound 100. Under abortFlag below 40, randomSpan() is called and
    // then setElementAt below puts the range in the same slot.
    if (value < limit) {
      ArrayUtils.setIntAt(table, 8, range.randomSpan());
      if (!abort) {
        return;
      }
    }
    table.setElementAt(range, 8);
  }

  /**
   * Slot 9 gets an index below level 100 and the row from 100 up. With abortFlag clear, below 80
   * entry 0 is excluded, 80 to 89 exclude entries 3 and 4, and from 90 up entry 0 is excluded.
   * With abortFlag set, below 80 entries 3, 4 and 0 are all excluded, and from 80 up only entry 0.
   * The row then ends up in the slot at every level, because setElementAt follows the setIntAt.
   */
  private static final void addTable9()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot9Values.length, 1);
    int value = threshold;
    int limit = 80;
    chain: {
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 90;
      }
      if (value < limit) {
        current.excludeAll(new int[] {3, 4});
        if (abort) {
          current.exclude(0);
        }
      } else {
        current.exclude(0);
      }
    }
    // Storage uses its own cutoff of 100, apart from the band chosen above; level 95, for example,
    // is edited by the 90-up branch and stored as nextIndex().
    if (threshold < 100) {
      ArrayUtils.setIntAt(table, 9, current.nextIndex());
      if (abort) {
        table.setElementAt(current, 9);
      }
    } else {
      table.setElementAt(current, 9);
    }
    current = null;
  }

  /**
   * Slot 10 holds the row. Below 32 entries 4 and 5 are included; 32 to 35 exclude entry 4; 36 to
   * 48 and 59 up are unchanged; 49 to 58 include 4 and 5 again. Under abortFlag only the last test
   * runs, against 32, so below 32 entries 4 and 5 are included and other levels are unchanged.
   */
  private static final void addTable10()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot10Values.length, 1);
    int value = threshold;
    int limit = 32;
    if (!abort) {
      if (value < limit) {
        current.includeAll(new int[] {4, 5});
        if (!abort) {
          table.setElementAt(current, 10);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 36;
    }
    if (!abort) {
      if (value < limit) {
        current.exclude(4);
        if (!abort) {
          table.setElementAt(current, 10);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 49;
    }
    if (!abort) {
      if (value < limit) {
        table.setElementAt(current, 10);
        current = null;
        return;
      }
      value = threshold;
      limit = 59;
    }
    if (value < limit) {
      current.includeAll(new int[] {4, 5});
    }
    table.setElementAt(current, 10);
    current = null;
  }

  /**
   * Slot 11 alternates between excluding entry 2 and setting its weight to 3. Entry 2 is excluded
   * below 40, at 44 to 71 and at 80 to 85, and weighted 3 at 40 to 43, 72 to 79 and 86 up. Below
   * 90 slot 11 holds nextIndex() and from 90 up it holds the row. Under abortFlag, entry 2 is
   * excluded and then weighted 3 below 40 and only weighted 3 from 40 up, and the row ends in the
   * slot at every level.
   */
  private static final void addTable11()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot11Values.length, 1);
    int value = threshold;
    int limit = 40;
    chain: {
      if (!abort) {
        if (value < limit) {
          current.exclude(2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 44;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(2, 3);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 72;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 80;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(2, 3);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 86;
      }
      if (value < limit) {
        current.exclude(2);
        if (abort) {
          current.setWeight(2, 3);
        }
      } else {
        current.setWeight(2, 3);
      }
    }
    // Example: level 88 takes the 86-up weight edit and is stored as an index, while level 90
    // takes the same edit and is stored as the row.
    if (threshold < 90) {
      ArrayUtils.setIntAt(table, 11, current.nextIndex());
      if (abort) {
        table.setElementAt(current, 11);
      }
    } else {
      table.setElementAt(current, 11);
    }
    current = null;
  }

  /**
   * Slot 12 holds the row. Below 40 entry 2 is excluded; 40 to 52 and 55 to 58 include entry 0 and
   * set weight 2 on entry 2; 53 to 54 and 59 to 79 only set that weight; 80 to 85 set weight 2 on
   * entries 1 and 2; 86 to 99 set weight 1 on entry 2; 100 up are unchanged. Under abortFlag the
   * single test left compares threshold with 40 and sets weight 1 on entry 2 below it.
   */
  private static final void addTable12()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot12Values.length, 1);
    int value = threshold;
    int limit = 40;
    chain: {
      if (!abort) {
        if (value < limit) {
          current.exclude(2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 53;
      }
      if (!abort) {
        if (value < limit) {
          current.include(0);
          current.setWeight(2, 2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 55;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(2, 2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 59;
      }
      if (!abort) {
        if (value < limit) {
          current.include(0);
          current.setWeight(2, 2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 80;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(2, 2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 86;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(1, 2);
          current.setWeight(2, 2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 100;
      }
      if (value < limit) {
        current.setWeight(2, 1);
      }
    }
    table.setElementAt(current, 12);
    current = null;
  }

  /**
   * Slot 13 holds the row. Below 49 entry 2 is excluded, except at levels 33 and 35, which exclude
   * entries 0, 2 and 5. Levels 49 to 53 and 55 to 59 call scaleWeights with entries 5, 6 and 7 and
   * the value 4, then set weight 10 on entry 4, while level 54 excludes entry 2. Under abortFlag
   * only the last test runs, and levels below 33 exclude entries 4, 6 and 7.
   */
  private static final void addTable13()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot13Values.length, 1);
    int value = threshold;
    int limit = 33;
    chain: {
      if (!abort) {
        if (value < limit) {
          current.exclude(2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 34;
      }
      if (!abort) {
        if (value < limit) {
          current.excludeAll(new int[] {0, 2, 5});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 35;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 36;
      }
      if (!abort) {
        if (value < limit) {
          current.excludeAll(new int[] {0, 2, 5});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 40;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 46;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 49;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 54;
      }
      if (!abort) {
        if (value < limit) {
          // The weight is set after scaleWeights, so it applies to entry 4 as it stands once the
          // merge is done.
          current.scaleWeights(new int[] {5, 6, 7}, 4);
          current.setWeight(4, 10);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 55;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 60;
      }
      if (!abort) {
        if (value < limit) {
          current.scaleWeights(new int[] {5, 6, 7}, 4);
          current.setWeight(4, 10);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 73;
      }
      // From 60 up, 60 to 72 exclude 4 and 6, and 73 to 74 call scaleWeight(5, 4). Levels 75 to
      // 79, 86 to 89, 91 to 94 and 96 to 99 exclude 4, 6 and 7. Levels 80 to 82 repeat the
      // 49-to-53 step, and 83 to 85 call scaleWeights with 0, 2 and 5 and the value 6, then weight
      // entry 6 at 10. Levels 90 and 95 include 5 and 2, and 100 up are unchanged.
      if (!abort) {
        if (value < limit) {
          current.excludeAll(new int[] {4, 6});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 75;
      }
      if (!abort) {
        if (value < limit) {
          current.scaleWeight(5, 4);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 80;
      }
      if (!abort) {
        if (value < limit) {
          current.excludeAll(new int[] {4, 6, 7});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 83;
      }
      if (!abort) {
        if (value < limit) {
          current.scaleWeights(new int[] {5, 6, 7}, 4);
          current.setWeight(4, 10);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 86;
      }
      if (!abort) {
        if (value < limit) {
          current.scaleWeights(new int[] {0, 2, 5}, 6);
          current.setWeight(6, 10);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 90;
      }
      if (!abort) {
        if (value < limit) {
          current.excludeAll(new int[] {4, 6, 7});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 91;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {5, 2});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 95;
      }
      if (!abort) {
        if (value < limit) {
          current.excludeAll(new int[] {4, 6, 7});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 96;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {5, 2});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 100;
      }
      if (value < limit) {
        current.excludeAll(new int[] {4, 6, 7});
      }
    }
    table.setElementAt(current, 13);
    current = null;
  }

  /**
   * Slot 14 holds the row, built with second argument 14. Below 5 entries 8 to 13 are excluded.
   * From 5 to 25 the edit alternates: entry 0 is excluded at 5 to 12, 14 to 17 and 20 to 22, and
   * entry 2 at 13, 18 to 19 and 23 to 25. Levels 26 to 75 exclude entry 0 across three adjacent
   * bands. Under abortFlag only the final test runs, and below 5 entries 0 to 7 and 14 are
   * included.
   */
  private static final void addTable14()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot14Values.length, 14);
    int value = threshold;
    int limit = 5;
    chain: {
      if (!abort) {
        if (value < limit) {
          current.excludeAll(new int[] {8, 9, 10, 11, 12, 13});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 13;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 14;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 18;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 20;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 23;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 26;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 42;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 67;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 76;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 77;
      }
      // From 76 to 99 the bands are one to six levels wide. Entry 0 gets weight 8 at 76, 86 to 88,
      // 90 to 91 and 95 to 96, weight 1 at 77, 20 at 78 and 4 at 89. Levels 79, 93 and 98 exclude
      // entry 2, and 80 to 85 exclude entry 0. Levels 92 and 97 include 0 and 1, 94 and 99 include
      // 0 to 7 and 14, and 86 to 88 also include 1 and 8 to 13. Levels 100 up are unchanged.
      if (!abort) {
        if (value < limit) {
          current.setWeight(0, 8);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 78;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(0, 1);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 79;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(0, 20);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 80;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 86;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 89;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(0, 8);
          current.includeAll(new int[] {1, 8, 9, 10, 11, 12, 13});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 90;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(0, 4);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 92;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(0, 8);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 93;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {0, 1});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 94;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 95;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 14});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 97;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(0, 8);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 98;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {0, 1});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 99;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 100;
      }
      if (value < limit) {
        current.includeAll(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 14});
      }
    }
    table.setElementAt(current, 14);
    current = null;
  }

  /**
   * Slot 15 holds nextIndex() below 45 and at 46 to 48, and the row at 45 and from 49 up. Below 31
   * the edit alternates between excluding 0 and 5 (below 13, 14 to 17, 20 to 22, 26 to 30) and
   * excluding 0 and 3 (13, 18 to 19, 23 to 25). Levels 31, 37, 39 and 42 to 43 include 2, 3 and 6,
   * with 42 to 43 also weighting 0 and 5 at 3, and 32 to 36, 38 and 40 to 41 exclude 0 and 5.
   * Under abortFlag the edits are skipped and the row ends in the slot unedited at every level.
   */
  private static final void addTable15()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot15Values.length, 1);
    int value = threshold;
    int limit = 13;
    outer: {
      chain: {
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {0, 5});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 14;
        }
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {0, 3});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 18;
        }
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {0, 5});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 20;
        }
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {0, 3});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 23;
        }
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {0, 5});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 26;
        }
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {0, 3});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 31;
        }
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {0, 5});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 32;
        }
        if (!abort) {
          if (value < limit) {
            current.includeAll(new int[] {2, 3, 6});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 37;
        }
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {0, 5});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 38;
        }
        if (!abort) {
          if (value < limit) {
            current.includeAll(new int[] {2, 3, 6});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 39;
        }
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {0, 5});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 40;
        }
        if (!abort) {
          if (value < limit) {
            current.includeAll(new int[] {2, 3, 6});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 42;
        }
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {0, 5});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 44;
        }
        if (!abort) {
          if (value < limit) {
            current.includeAll(new int[] {2, 3, 6});
            current.setWeights(new int[] {0, 5}, 3);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 45;
        }
        // From 44 to 59, levels 44 and 47 to 48 exclude 0 and 5, 45 excludes 0, 1 and 5, and 46
        // excludes 5. Levels 49, 52 and 53 exclude 0, 1, 4 and 5; 50 does the same and then
        // weights 1 and 5 at 1; 51 excludes 2 and 5. Levels 54 to 55 and 58 to 59 are unchanged.
        // Level 56 weights 1 and 5 at 7 and entry 4 at 3, and 57 weights 0, 1, 4 and 5 at 2.
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {0, 5});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 46;
        }
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {0, 1, 5});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 47;
        }
        if (!abort) {
          if (value < limit) {
            current.exclude(5);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 49;
        }
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {0, 5});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 50;
        }
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {0, 1, 4, 5});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 51;
        }
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {0, 1, 4, 5});
            current.setWeights(new int[] {1, 5}, 1);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 52;
        }
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {2, 5});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 54;
        }
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {0, 1, 4, 5});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 56;
        }
        if (!abort) {
          if (value < limit) {
            break chain;
          }
          value = threshold;
          limit = 57;
        }
        if (!abort) {
          if (value < limit) {
            current.setWeights(new int[] {1, 5}, 7);
            current.setWeight(4, 3);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 58;
        }
        if (!abort) {
          if (value < limit) {
            current.setWeights(new int[] {0, 1, 4, 5}, 2);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 60;
        }
        if (!abort) {
          if (value < limit) {
            break chain;
          }
          value = threshold;
          limit = 61;
        }
        // From 60 to 66 each level excludes one entry, 0 through 6 in order. Then 67 excludes 0,
        // 68 excludes 1, 2 and 5, 69 excludes 4 and 70 excludes 3, while 71 to 78 and 80 up are
        // unchanged.
        if (!abort) {
          if (value < limit) {
            current.exclude(0);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 62;
        }
        if (!abort) {
          if (value < limit) {
            current.exclude(1);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 63;
        }
        if (!abort) {
          if (value < limit) {
            current.exclude(2);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 64;
        }
        if (!abort) {
          if (value < limit) {
            current.exclude(3);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 65;
        }
        if (!abort) {
          if (value < limit) {
            current.exclude(4);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 66;
        }
        if (!abort) {
          if (value < limit) {
            current.exclude(5);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 67;
        }
        if (!abort) {
          if (value < limit) {
            current.exclude(6);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 68;
        }
        if (!abort) {
          if (value < limit) {
            current.exclude(0);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 69;
        }
        if (!abort) {
          if (value < limit) {
            current.excludeAll(new int[] {1, 2, 5});
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 70;
        }
        if (!abort) {
          if (value < limit) {
            current.exclude(4);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 71;
        }
        if (!abort) {
          if (value < limit) {
            current.exclude(3);
            if (!abort) {
              break chain;
            }
          }
          value = threshold;
          limit = 79;
        }
        if (!abort) {
          if (value < limit) {
            break chain;
          }
          value = threshold;
          limit = 80;
        }
        // Under abortFlag break outer skips the reset to 45 below, so storage compares threshold
        // with 13; below 13 setIntAt runs and setElementAt then puts the row in the same slot.
        if (abort) {
          break outer;
        }
        // Level 79 alone discards the row and starts a new one with second argument 30, then
        // excludes entries 0 and 3; the storage step below sees this new row.
        if (value < limit) {
          current = new WeightedChoice(SongFormTables.slot15Values.length, 30);
          current.excludeAll(new int[] {0, 3});
        }
      }
      // The storage cutoffs restart from 45 and do not depend on the edit band. For example, level
      // 47 takes the 0-and-5 exclusion and is stored as nextIndex(), while level 50 is stored as
      // the row.
      value = threshold;
      limit = 45;
    }
    if (!abort) {
      if (value < limit) {
        ArrayUtils.setIntAt(table, 15, current.nextIndex());
        if (!abort) {
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 46;
    }
    if (!abort) {
      if (value < limit) {
        table.setElementAt(current, 15);
        if (!abort) {
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 49;
    }
    if (value < limit) {
      ArrayUtils.setIntAt(table, 15, current.nextIndex());
      if (abort) {
        table.setElementAt(current, 15);
      }
    } else {
      table.setElementAt(current, 15);
    }
    current = null;
  }

  /**
   * Slot 16 holds the row. Entry 6 is included below 24, at 26 to 50 and at 52 to 53. Level 51
   * includes 0 and 4 and sets weight 1 on 1, 2, 3, 5 and 6. Level 67 includes 4 and 6, 68 includes
   * 0 and 6, and 69 includes 0 and 3, while 24 to 25, 54 to 66 and 70 up are unchanged. Under
   * abortFlag the row is stored unedited.
   */
  private static final void addTable16()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot16Values.length, 1);
    int value = threshold;
    int limit = 24;
    chain: {
      if (!abort) {
        if (value < limit) {
          current.include(6);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 26;
      }
      if (!abort) {
        if (value < limit) {
          break chain;
        }
        value = threshold;
        limit = 51;
      }
      if (!abort) {
        if (value < limit) {
          current.include(6);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 52;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {0, 4});
          current.setWeights(new int[] {1, 2, 3, 5, 6}, 1);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 54;
      }
      if (!abort) {
        if (value < limit) {
          current.include(6);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 67;
      }
      if (!abort) {
        if (value < limit) {
          break chain;
        }
        value = threshold;
        limit = 68;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {4, 6});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 69;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {0, 6});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 70;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {0, 3});
          if (abort) {
            value = threshold;
            limit = 90;
          }
        } else {
          value = threshold;
          limit = 90;
        }
      }
    }
    table.setElementAt(current, 16);
    current = null;
  }

  /**
   * Slot 17 holds the row, built with second argument 4. Levels 5 to 23 and 60 to 66 exclude entry
   * 0, and 80 to 99 exclude entry 24. Levels 24 to 29 include 1, 5, 6, 7, 20, 23 and 24 and weight
   * 0, 4, 9, 11, 13, 19, 21 and 22 at 3. Levels 30 to 39, 42 to 50, 52 to 53 and 59 weight entries
   * 1 to 7 at 2, and the rest are unchanged. Under abortFlag only levels below 5 change, excluding
   * entry 24.
   */
  private static final void addTable17()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot17Values.length, 4);
    int value = threshold;
    int limit = 5;
    chain: {
      if (!abort) {
        if (value < limit) {
          break chain;
        }
        value = threshold;
        limit = 24;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 30;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {1, 5, 6, 7, 20, 23, 24});
          current.setWeights(new int[] {0, 4, 9, 11, 13, 19, 21, 22}, 3);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 40;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeights(new int[] {1, 2, 3, 4, 5, 6, 7}, 2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 42;
      }
      if (!abort) {
        if (value < limit) {
          break chain;
        }
        value = threshold;
        limit = 51;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeights(new int[] {1, 2, 3, 4, 5, 6, 7}, 2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 52;
      }
      if (!abort) {
        if (value < limit) {
          break chain;
        }
        value = threshold;
        limit = 54;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeights(new int[] {1, 2, 3, 4, 5, 6, 7}, 2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 59;
      }
      if (!abort) {
        if (value < limit) {
          break chain;
        }
        value = threshold;
        limit = 60;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeights(new int[] {1, 2, 3, 4, 5, 6, 7}, 2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 67;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 80;
      }
      if (!abort) {
        if (value < limit) {
          break chain;
        }
        value = threshold;
        limit = 100;
      }
      if (value < limit) {
        current.exclude(24);
      }
    }
    table.setElementAt(current, 17);
    current = null;
  }

  /**
   * Slot 18 holds the row, built with second argument 4. Below 40 and at 67 to 70 entries 0, 1, 3,
   * 4 and 5 get weight 2, level 51 excludes entry 0, and 80 to 94 exclude entry 12. All other
   * levels are unchanged. Under abortFlag only levels below 40 change, excluding entry 12.
   */
  private static final void addTable18()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot18Values.length, 4);
    int value = threshold;
    int limit = 40;
    chain: {
      if (!abort) {
        if (value < limit) {
          current.setWeights(new int[] {0, 1, 3, 4, 5}, 2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 51;
      }
      if (!abort) {
        if (value < limit) {
          break chain;
        }
        value = threshold;
        limit = 52;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 67;
      }
      if (!abort) {
        if (value < limit) {
          break chain;
        }
        value = threshold;
        limit = 71;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeights(new int[] {0, 1, 3, 4, 5}, 2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 80;
      }
      if (!abort) {
        if (value < limit) {
          break chain;
        }
        value = threshold;
        limit = 95;
      }
      if (value < limit) {
        current.exclude(12);
      }
    }
    table.setElementAt(current, 18);
    current = null;
  }

  /**
   * Slot 19 holds the row built with second argument 1, except at 10 to 58 and 60 to 66, where a
   * new row with argument 100 replaces it before the store. Example: level 59 fails the test
   * against 59 and is caught by the test against 60, which stores the argument-1 row. Levels 67
   * up, and every level under abortFlag, also store the argument-1 row.
   */
  private static final void addTable19()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot19Values.length, 1);
    int value = threshold;
    int limit = 10;
    if (!abort) {
      if (value < limit) {
        table.setElementAt(current, 19);
        current = null;
        return;
      }
      value = threshold;
      limit = 59;
    }
    if (!abort) {
      if (value < limit) {
        // The argument-1 row built above is dropped here, so only the argument-100 row reaches the
        // slot at these levels.
        current = new WeightedChoice(SongFormTables.slot19Values.length, 100);
        if (!abort) {
          table.setElementAt(current, 19);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 60;
    }
    if (!abort) {
      if (value < limit) {
        table.setElementAt(current, 19);
        current = null;
        return;
      }
      value = threshold;
      limit = 67;
    }
    if (!abort) {
      if (value < limit) {
        current = new WeightedChoice(SongFormTables.slot19Values.length, 100);
        if (!abort) {
          table.setElementAt(current, 19);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 80;
    }
    if (!abort && value >= limit) {
      value = threshold;
      limit = 85;
    }
    table.setElementAt(current, 19);
    current = null;
  }

  /**
   * Slot 20 holds the row with entry 0 excluded below 100 and unedited from 100 up; the four bands
   * below 100 make the same edit. Under abortFlag only levels below 30 exclude entry 0.
   */
  private static final void addTable20()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot20Values.length, 1);
    int value = threshold;
    int limit = 30;
    if (!abort) {
      if (value < limit) {
        current.exclude(0);
        if (!abort) {
          table.setElementAt(current, 20);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 42;
    }
    if (!abort) {
      if (value < limit) {
        current.exclude(0);
        if (!abort) {
          table.setElementAt(current, 20);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 60;
    }
    if (!abort) {
      if (value < limit) {
        current.exclude(0);
        if (!abort) {
          table.setElementAt(current, 20);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 100;
    }
    if (value < limit) {
      current.exclude(0);
    }
    table.setElementAt(current, 20);
    current = null;
  }

  /**
   * Slot 22 holds the row. Below 37 and at 60 to 70 entry 0 is excluded; 37 to 58 include entry 2
   * and set weight 2 on entry 1; 59 and 71 to 99 set weight 1 on entry 2; 100 to 114 are
   * unchanged; 115 up include entry 1. The last test uses >=, so under abortFlag, where it
   * compares threshold with 37, levels from 37 up include entry 1.
   */
  private static final void addTable22()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot22Values.length, 1);
    int value = threshold;
    int limit = 37;
    chain: {
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 59;
      }
      if (!abort) {
        if (value < limit) {
          current.include(2);
          current.setWeight(1, 2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 60;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(2, 1);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 71;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 100;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(2, 1);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 115;
      }
      if (value >= limit) {
        current.include(1);
      }
    }
    table.setElementAt(current, 22);
    current = null;
  }

  /**
   * Slot 24 holds the row, built with second argument 3. Below 86 entries 0 and 5 to 10 are
   * included, except at 59, where entry 6 is left out; 86 to 109 include 0, 8 and 10; 110 up
   * include entry 0. Under abortFlag, levels below 59 include 0, 8 and 10 and then 0 again, and
   * from 59 up only entry 0 is included.
   */
  private static final void addTable24()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot24Values.length, 3);
    int value = threshold;
    int limit = 59;
    if (!abort) {
      if (value < limit) {
        current.includeAll(new int[] {0, 5, 6, 7, 8, 9, 10});
        if (!abort) {
          table.setElementAt(current, 24);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 60;
    }
    if (!abort) {
      if (value < limit) {
        current.includeAll(new int[] {0, 5, 7, 8, 9, 10});
        if (!abort) {
          table.setElementAt(current, 24);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 86;
    }
    if (!abort) {
      if (value < limit) {
        current.includeAll(new int[] {0, 5, 6, 7, 8, 9, 10});
        if (!abort) {
          table.setElementAt(current, 24);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 110;
    }
    if (value < limit) {
      current.includeAll(new int[] {0, 8, 10});
      if (abort) {
        current.include(0);
      }
    } else {
      current.include(0);
    }
    table.setElementAt(current, 24);
    current = null;
  }

  /**
   * Slot 25 holds the row. Below 60 entries 0 and 1 are included and entry 2 gets weight 6; 60 to
   * 99 include 0 and 1; 100 to 114 include 0; 115 up are unchanged. Under abortFlag only levels
   * below 60 change, including entry 0.
   */
  private static final void addTable25()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot25Values.length, 1);
    int value = threshold;
    int limit = 60;
    if (!abort) {
      if (value < limit) {
        current.includeAll(new int[] {0, 1});
        current.setWeight(2, 6);
        if (!abort) {
          table.setElementAt(current, 25);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 100;
    }
    if (!abort) {
      if (value < limit) {
        current.includeAll(new int[] {0, 1});
        if (!abort) {
          table.setElementAt(current, 25);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 115;
    }
    if (value < limit) {
      current.include(0);
    }
    table.setElementAt(current, 25);
    current = null;
  }

  /**
   * Slot 26 holds the row, built with second argument 2. Levels 10 to 41 include 4 and 5, 42 to 48
   * exclude 2, and 49 to 53 exclude 0 and 2. Levels 54 to 79 and 90 to 99 include 4 and 5 and
   * weight 0 and 2 at 2, while levels below 10, 80 to 89 and 100 up are unchanged. Under
   * abortFlag, levels below 10 get the 54-to-79 edit and other levels are unchanged.
   */
  private static final void addTable26()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot26Values.length, 2);
    int value = threshold;
    int limit = 10;
    chain: {
      if (!abort) {
        if (value < limit) {
          break chain;
        }
        value = threshold;
        limit = 42;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {4, 5});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 49;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 54;
      }
      if (!abort) {
        if (value < limit) {
          current.excludeAll(new int[] {0, 2});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 80;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {4, 5});
          current.setWeights(new int[] {0, 2}, 2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 90;
      }
      if (!abort) {
        if (value < limit) {
          break chain;
        }
        value = threshold;
        limit = 100;
      }
      if (value < limit) {
        current.includeAll(new int[] {4, 5});
        current.setWeights(new int[] {0, 2}, 2);
      }
    }
    table.setElementAt(current, 26);
    current = null;
  }

  /**
   * Slot 27 holds the row with second argument 2 exactly as constructed: every path, at any level
   * and with or without abortFlag, reaches setElementAt without editing it, so the cutoffs 30, 42,
   * 60, 80 and 90 only pick which identical store runs.
   */
  private static final void addTable27()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot27Values.length, 2);
    int value = threshold;
    int limit = 30;
    if (!abort) {
      if (value < limit) {
        table.setElementAt(current, 27);
        current = null;
        return;
      }
      value = threshold;
      limit = 42;
    }
    if (!abort) {
      if (value < limit) {
        table.setElementAt(current, 27);
        current = null;
        return;
      }
      value = threshold;
      limit = 60;
    }
    if (!abort) {
      if (value < limit) {
        table.setElementAt(current, 27);
        current = null;
        return;
      }
      value = threshold;
      limit = 80;
    }
    if (!abort) {
      if (value < limit) {
        table.setElementAt(current, 27);
        current = null;
        return;
      }
      value = threshold;
      limit = 90;
    }
    if (!abort && value >= limit) {
      value = threshold;
      limit = 100;
    }
    table.setElementAt(current, 27);
    current = null;
  }

  /**
   * Slot 29 holds the row, built with second argument 6, and most bands only change the weight on
   * entry 0. It is 3 below 10, at 60 to 79 and at 90 to 126; 1 at 10 to 29 and 54 to 59; 10 at 42
   * to 45 and 49 to 50; 25 at 48 and 53; 6 at 80 to 89. Levels 46 and 51 exclude 0, 1, 12, 13 and
   * 14, then weight 0 at 4 and 1 at 2; 47 and 52 exclude entry 0; 30 to 41 and 127 up are
   * unchanged. Under abortFlag only levels below 10 change, weighting entry 0 at 3.
   */
  private static final void addTable29()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot29Values.length, 6);
    int value = threshold;
    int limit = 10;
    chain: {
      if (!abort) {
        if (value < limit) {
          current.setWeight(0, 3);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 30;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(0, 1);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 42;
      }
      if (!abort) {
        if (value < limit) {
          break chain;
        }
        value = threshold;
        limit = 46;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(0, 10);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 47;
      }
      if (!abort) {
        if (value < limit) {
          current.excludeAll(new int[] {0, 1, 12, 13, 14});
          current.setWeight(0, 4);
          current.setWeight(1, 2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 48;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 49;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(0, 25);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 51;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(0, 10);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 52;
      }
      if (!abort) {
        if (value < limit) {
          current.excludeAll(new int[] {0, 1, 12, 13, 14});
          current.setWeight(0, 4);
          current.setWeight(1, 2);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 53;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 54;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(0, 25);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 60;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(0, 1);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 80;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(0, 3);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 90;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeight(0, 6);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 127;
      }
      if (value < limit) {
        current.setWeight(0, 3);
      }
    }
    table.setElementAt(current, 29);
    current = null;
  }

  // Slot 30 gets one flag per list item: 1 by default, -1 where the item is
  // ruled out for the current level (some checks are random).
  private static final void addInstructionFlags()
  {
    // checkLevel is read once and consulted only after the last item, where a zero value lets the
    // flags be stored in slot 30.
    int guard = ObjectCodec.checkLevel;
    boolean abort = ObjectCodec.abortFlag;
    // index walks ListBuilder.items from 0, so flags[i] is the flag for element i of that list.
    int[] flags = new int[ListBuilder.items.size()];
    ArrayUtils.fill(flags, 1);
    // Three draws are made once per call, before the loop, and shared by every item; with
    // abortFlag clear, firstCoin and secondCoin become 1 when their draw is above 0 and 0
    // otherwise.
    int firstRoll = RandomUtil.nextBoundedInt(1);
    if (!abort) {
      // Reducing the draw to 0 or 1 lets the later tests check only for zero.
      firstRoll = firstRoll > 0 ? 1 : 0;
    }
    int firstCoin = firstRoll;
    // With abortFlag clear, rareCheck becomes 1 when this draw is 0 or less, or when the level is
    // 78, and 0 otherwise. Example: a draw of 5 gives 1 at level 78 but 0 at level 70. Only levels
    // 60 to 99 read it.
    int rareRoll = RandomUtil.nextBoundedInt(7);
    rare: {
      if (!abort) {
        if (rareRoll <= 0) {
          rareRoll = 1;
          break rare;
        }
        rareRoll = threshold;
      }
      if (!abort) {
        if (rareRoll != 78) {
          rareRoll = 0;
        } else {
          rareRoll = 1;
        }
      }
    }
    int rareCheck = rareRoll;
    // secondCoin is read only at levels below 21 and at 100 to 127.
    int secondRoll = RandomUtil.nextBoundedInt(1);
    if (!abort) {
      secondRoll = secondRoll > 0 ? 1 : 0;
    }
    int secondCoin = secondRoll;
    int index = 0;
    while (true) {
      Object entry = null;
      int done;
      // Once index passes the last element, done becomes 1 and the inner loop takes the storing
      // branch.
      if (index < ListBuilder.items.size()) {
        entry = ListBuilder.items.elementAt(index);
        done = 0;
      } else {
        done = 1;
      }
      while (true) {
        // After the last item, flags is stored in slot 30 when checkLevel is zero and the method
        // returns; with an empty item list this happens on the first pass, with a zero-length
        // array.
        if (done != 0) {
          entry = table;
          if (guard != 0) {
            done = 0;
            continue;
          }
          ((NodeList) entry).setElementAt(flags, 30);
        } else {
          // A list element that is not a TypedVector makes this cast throw ClassCastException.
          TypedVector item = (TypedVector) entry;
          // The rules below run only with abortFlag clear; with it set and at least one item, the
          // first pass skips them and returns without writing slot 30.
          if (!abort) {
            // For IntRecord items, the MelodyPart and BassPart tests are skipped at levels
            // 21 to 24 and from 28 up. At the other levels, an IntRecord that is not a
            // MelodyPart is flagged -1.
            int test = item instanceof IntRecord ? 1 : 0;
            // With abortFlag clear, every exit from typeCheck leaves test at 1 for an
            // AuxPercussionPatch item and 0 otherwise, which auxCheck reads next.
            typeCheck: {
              if (!abort) {
                if (test != 0) {
                  test = threshold;
                  if (!abort) {
                    if (test >= 21) {
                      test = threshold;
                      if (abort) {
                        break typeCheck;
                      }
                      if (test <= 24) {
                        test = item instanceof AuxPercussionPatch ? 1 : 0;
                        break typeCheck;
                      }
                      test = threshold;
                      if (abort) {
                        break typeCheck;
                      }
                      if (test >= 28) {
                        test = item instanceof AuxPercussionPatch ? 1 : 0;
                        break typeCheck;
                      }
                    }
                    test = item instanceof MelodyPart ? 1 : 0;
                  }
                  if (!abort) {
                    if (test == 0) {
                      flags[index] = -1;
                    }
                    // A BassPart above level 11 has its flag reset to 1, which undoes a -1 set
                    // just above. The exceptions are levels 19 and 20, where a fresh draw above 0
                    // gives -1 and any other draw gives 1.
                    test = item instanceof BassPart ? 1 : 0;
                  }
                  if (!abort) {
                    if (test != 0) {
                      // The BassPart rule is nested under the IntRecord check, so it only runs for
                      // IntRecord items at levels up to 20 and at 25 to 27, and its level test
                      // narrows that to 12 to 20 and 25 to 27.
                      test = threshold;
                      if (!abort) {
                        if (test > 11) {
                          int roll = threshold;
                          if (!abort) {
                            if (roll != 19) {
                              roll = threshold;
                              if (!abort) {
                                if (roll != 20) {
                                  flags[index] = 1;
                                  test = item instanceof AuxPercussionPatch ? 1 : 0;
                                  break typeCheck;
                                }
                                // The draw at levels 19 and 20 is made per BassPart item, so two
                                // such items at the same level can end with different flags.
                                roll = RandomUtil.nextBoundedInt(1);
                              }
                            } else {
                              roll = RandomUtil.nextBoundedInt(1);
                            }
                          }
                          if (roll > 0) {
                            flags[index] = -1;
                            if (abort) {
                              flags[index] = 1;
                            }
                          } else {
                            flags[index] = 1;
                          }
                        }
                        test = item instanceof AuxPercussionPatch ? 1 : 0;
                      }
                    } else {
                      test = item instanceof AuxPercussionPatch ? 1 : 0;
                    }
                  }
                } else {
                  test = item instanceof AuxPercussionPatch ? 1 : 0;
                }
              }
            }
            if (!abort) {
              auxCheck: {
                if (test != 0) {
                  // An AuxPercussionPatch item gets -1 when RuntimeDebugState.debugEnabled is set, at
                  // levels 80 to 99, at 46 and at 51. At all other levels a per-item draw decides.
                  int check = RuntimeDebugState.debugEnabled ? 1 : 0;
                  if (!abort) {
                    if (check != 0) {
                      // RuntimeDebugState.debugEnabled is tested first, so when it is set the
                      // level is not consulted.
                      flags[index] = -1;
                      break auxCheck;
                    }
                    check = threshold;
                  }
                  // Levels 80 to 99 are tested before 46 and 51; level 46, for example, fails the
                  // test against 80 and is flagged by the equality test that follows.
                  int bound = 80;
                  if (!abort) {
                    if (check >= bound) {
                      check = threshold;
                      bound = 99;
                      if (!abort) {
                        if (check <= bound) {
                          flags[index] = -1;
                          break auxCheck;
                        }
                        check = threshold;
                        bound = 46;
                      }
                    } else {
                      check = threshold;
                      bound = 46;
                    }
                  }
                  if (!abort) {
                    if (check == bound) {
                      flags[index] = -1;
                      break auxCheck;
                    }
                    check = threshold;
                    bound = 51;
                  }
                  if (check != bound) {
                    // The flag is adjusted rather than replaced. With the flag at 1, a draw of 1
                    // gives 1 + 1 × −2 = −1 and a draw of 0 leaves 1; an earlier value carries
                    // into the sum.
                    flags[index] += RandomUtil.nextBoundedInt(1) * -2;
                    if (abort) {
                      flags[index] = -1;
                    }
                  } else {
                    flags[index] = -1;
                  }
                }
              }
              // A AdlibPart item is flagged -1 at every level.
              test = item instanceof AdlibPart ? 1 : 0;
            }
            if (!abort) {
              if (test != 0) {
                flags[index] = -1;
              }
              // test now holds the level, which the row checks below compare against 19, 20, 24,
              // 28 and 40.
              test = threshold;
            }
            int bound;
            // An AbstractRow item is flagged −1 at levels 19, 20, 25 to 27 and 40, and at 100 to
            // 127 when firstCoin is 1; other levels pass straight on. Example: level 26 passes the
            // > 24 and < 28 tests, so test becomes the AbstractRow check and such an item is
            // flagged.
            levelBound: {
              levelRead: {
                rowCheck: {
                  if (!abort) {
                    if (test != 19) {
                      test = threshold;
                      if (!abort) {
                        if (test != 20) {
                          test = threshold;
                          int upper = 24;
                          if (!abort) {
                            if (test > upper) {
                              test = threshold;
                              if (abort) {
                                break rowCheck;
                              }
                              if (test < 28) {
                                test = item instanceof AbstractRow ? 1 : 0;
                                break rowCheck;
                              }
                            }
                            test = threshold;
                            if (abort) {
                              break rowCheck;
                            }
                            upper = 40;
                          }
                          if (test != upper) {
                            test = threshold;
                            bound = 99;
                            if (abort) {
                              break levelBound;
                            }
                            if (test <= bound) {
                              test = threshold;
                              break levelRead;
                            }
                            test = threshold;
                            bound = 128;
                            if (abort) {
                              break levelBound;
                            }
                            if (test >= bound) {
                              test = threshold;
                              break levelRead;
                            }
                            // Only levels 100 to 127 reach firstCoin; a 0 there skips the
                            // AbstractRow flag.
                            test = firstCoin;
                            if (abort) {
                              break levelRead;
                            }
                            if (test == 0) {
                              test = threshold;
                              break levelRead;
                            }
                          }
                          test = item instanceof AbstractRow ? 1 : 0;
                        } else {
                          test = item instanceof AbstractRow ? 1 : 0;
                        }
                      }
                    } else {
                      test = item instanceof AbstractRow ? 1 : 0;
                    }
                  }
                }
                if (!abort) {
                  if (test != 0) {
                    flags[index] = -1;
                  }
                  test = threshold;
                }
              }
              // With abortFlag clear every path arrives here with test holding the level, so the
              // next block starts from bound 59.
              bound = 59;
            }
            // Two more AbstractRow rules follow. At 60 to 99 the item is flagged when rareCheck is
            // 1, and below 21 or at 100 to 127 when secondCoin is 1 and a fresh per-item draw is
            // above 0; levels 21 to 59 and 128 up are left alone. Since rareCheck is forced to 1
            // at level 78, AbstractRow items there are flagged whenever abortFlag is clear.
            finish: {
              coinCheck: {
                midRange: {
                  if (!abort) {
                    if (test > bound) {
                      test = threshold;
                      bound = 100;
                      if (abort) {
                        break midRange;
                      }
                      if (test < bound) {
                        test = rareCheck;
                        if (!abort) {
                          if (test != 0) {
                            test = item instanceof AbstractRow ? 1 : 0;
                            if (!abort) {
                              if (test != 0) {
                                flags[index] = -1;
                              }
                              test = threshold;
                            }
                          } else {
                            test = threshold;
                          }
                        }
                      } else {
                        test = threshold;
                      }
                    } else {
                      test = threshold;
                    }
                    if (abort) {
                      break coinCheck;
                    }
                    bound = 21;
                  }
                }
                if (test >= bound) {
                  test = threshold;
                  int upper = 99;
                  if (!abort) {
                    if (test <= upper) {
                      break finish;
                    }
                    test = threshold;
                    if (abort) {
                      break coinCheck;
                    }
                    upper = 128;
                  }
                  if (test >= upper) {
                    break finish;
                  }
                }
                test = secondCoin;
              }
              if (!abort) {
                if (test == 0) {
                  break finish;
                }
                // This draw is made per item, unlike secondCoin, so items at the same level can
                // differ.
                test = RandomUtil.nextBoundedInt(1);
              }
              if (!abort) {
                if (test <= 0) {
                  break finish;
                }
                test = item instanceof AbstractRow ? 1 : 0;
              }
              if (test != 0) {
                flags[index] = -1;
              }
            }
            // After each item, index advances and break leaves the inner loop so the outer loop
            // fetches the next element.
            index++;
            if (abort) {
              done = 1;
              continue;
            }
            break;
          }
        }
        return;
      }
    }
  }

  /**
   * Slot 32 holds nextIndex(). Entry 0 alone is excluded below 43, at 44 and at 48 to 49. Entries 0
   * and 1 are excluded at 43, 45 to 47 and from 50 up, and 80 to 89 also put weight 2 on 0.
   */
  private static final void addTable32()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot32Values.length, 4);
    int value = threshold;
    int limit = 43;
    chain: {
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 44;
      }
      if (!abort) {
        if (value < limit) {
          current.excludeAll(new int[] {0, 1});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 45;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 48;
      }
      if (!abort) {
        if (value < limit) {
          current.excludeAll(new int[] {0, 1});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 50;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 53;
      }
      if (!abort) {
        if (value < limit) {
          current.excludeAll(new int[] {0, 1});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 60;
      }
      if (!abort) {
        if (value < limit) {
          current.excludeAll(new int[] {0, 1});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 80;
      }
      if (!abort) {
        if (value < limit) {
          current.excludeAll(new int[] {0, 1});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 90;
      }
      // Under abortFlag only this test runs, against 43. Below 43, entries 0 and 1 are excluded,
      // entry 0 is weighted 2, and 0 and 1 are excluded again; from 43 up, 0 and 1 are excluded.
      if (value < limit) {
        current.excludeAll(new int[] {0, 1});
        current.setWeight(0, 2);
        if (abort) {
          current.excludeAll(new int[] {0, 1});
        }
      } else {
        current.excludeAll(new int[] {0, 1});
      }
    }
    ArrayUtils.setIntAt(table, 32, current.nextIndex());
    current = null;
  }

  /**
   * Slot 33 holds nextIndex(). Below 15 and at 30 to 41, entry 0 is excluded; 15 to 29 include 2 and
   * 3; 42 to 59 exclude 1; 60 to 99 exclude 0 and 1; 100 up exclude 0.
   */
  private static final void addTable33()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot33Values.length, 4);
    int value = threshold;
    int limit = 15;
    if (!abort) {
      if (value < limit) {
        current.exclude(0);
        if (!abort) {
          ArrayUtils.setIntAt(table, 33, current.nextIndex());
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 30;
    }
    if (!abort) {
      if (value < limit) {
        current.includeAll(new int[] {2, 3});
        if (!abort) {
          ArrayUtils.setIntAt(table, 33, current.nextIndex());
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 42;
    }
    if (!abort) {
      if (value < limit) {
        current.exclude(0);
        if (!abort) {
          ArrayUtils.setIntAt(table, 33, current.nextIndex());
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 60;
    }
    if (!abort) {
      if (value < limit) {
        current.exclude(1);
        if (!abort) {
          ArrayUtils.setIntAt(table, 33, current.nextIndex());
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 100;
    }
    // Under abortFlag this test compares threshold with 15: below 15 entries 0 and 1 are excluded
    // and then 0 again, and from 15 up entry 0 alone.
    if (value < limit) {
      current.excludeAll(new int[] {0, 1});
      if (abort) {
        current.exclude(0);
      }
    } else {
      current.exclude(0);
    }
    ArrayUtils.setIntAt(table, 33, current.nextIndex());
    current = null;
  }

  /**
   * Slot 34 holds the row, built with second argument 4, with entry 0 excluded at every level. The
   * cutoffs 30, 42 and 60 only choose among paths that make that same edit, and under abortFlag
   * levels below 30 call exclude(0) twice.
   */
  private static final void addTable34()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot34Values.length, 4);
    int value = threshold;
    int limit = 30;
    if (!abort) {
      if (value < limit) {
        current.exclude(0);
        if (!abort) {
          table.setElementAt(current, 34);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 42;
    }
    if (!abort) {
      if (value < limit) {
        current.exclude(0);
        if (!abort) {
          table.setElementAt(current, 34);
          current = null;
          return;
        }
      }
      value = threshold;
      limit = 60;
    }
    if (value < limit) {
      current.exclude(0);
      if (abort) {
        current.exclude(0);
      }
    } else {
      current.exclude(0);
    }
    table.setElementAt(current, 34);
    current = null;
  }

  /**
   * Slot 35 holds the row, built with second argument 4. Below 30 entries 2 and 3 are included; 30
   * to 35 and 58 to 99 exclude entry 1; 36 to 57 and 100 to 126 exclude entry 0; 127 up are
   * unchanged. Under abortFlag only levels below 30 change, excluding entry 0.
   */
  private static final void addTable35()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot35Values.length, 4);
    int value = threshold;
    int limit = 30;
    chain: {
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {2, 3});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 36;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(1);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 42;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 58;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(0);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 100;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(1);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 127;
      }
      if (value < limit) {
        current.exclude(0);
      }
    }
    table.setElementAt(current, 35);
    current = null;
  }

  // Shared builder for slots 38, 41, 44 and 47; slot 44 skips one exclusion below level 40.
  private static final void addTableAt(int slot)
  {
    // The row is sized from SongFormTables.slot38Values for all four slots. Below 10, entry 3 gets weight
    // 10; 10 to 20 and 40 to 42 exclude 3; 43 puts weight 5 on 1 and 2 and 20 on 3. Levels 44 to
    // 53 include 2 and 4 with weight 8 on 3, and 80 to 89 do the same with weight 6. Levels 54 to
    // 79 include 4 with weight 10 on 3, and 90 to 99 do the same with weight 4; both also put
    // weight 1 on 0 and 1. Levels 122 to 123 exclude 4, while 100 to 121 and 124 up are unchanged.
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot38Values.length, 1);
    int value = threshold;
    int limit = 10;
    chain: {
      if (!abort) {
        if (value < limit) {
          current.setWeight(3, 10);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 21;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(3);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 40;
      }
      // Levels 21 to 39 exclude entry 3 for slots 38, 41 and 47, while slot 44 skips that
      // exclusion and sets weight 40 on entry 3 instead. Example: level 30 with slot 44 stores a
      // row with entry 3 weighted 40.
      if (!abort) {
        if (value < limit) {
          if (slot != 44) {
            current.exclude(3);
            if (!abort) {
              break chain;
            }
          }
          current.setWeight(3, 40);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 43;
      }
      if (!abort) {
        if (value < limit) {
          current.exclude(3);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 44;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeights(new int[] {1, 2}, 5);
          current.setWeight(3, 20);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 54;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {2, 4});
          current.setWeight(3, 8);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 80;
      }
      if (!abort) {
        if (value < limit) {
          current.include(4);
          current.setWeight(3, 10);
          current.setWeights(new int[] {0, 1}, 1);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 90;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {2, 4});
          current.setWeight(3, 6);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 100;
      }
      if (!abort) {
        if (value < limit) {
          current.include(4);
          current.setWeight(3, 4);
          current.setWeights(new int[] {0, 1}, 1);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 122;
      }
      if (!abort) {
        if (value < limit) {
          break chain;
        }
        value = threshold;
        limit = 124;
      }
      // Under abortFlag this is the only test run, against 10, so levels below 10 exclude entry 4
      // and the rest store the row unedited.
      if (value < limit) {
        current.exclude(4);
      }
    }
    // The slot argument only picks the store position and the 21-to-39 variant above.
    table.setElementAt(current, slot);
    current = null;
  }

  /**
   * Slot 37 holds the row with second argument 4 as constructed; every path, with or without
   * abortFlag, reaches the store with no edit.
   */
  private static final void addTable37()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot37Values.length, 4);
    int value = threshold;
    int limit = 30;
    if (!abort) {
      if (value < limit) {
        table.setElementAt(current, 37);
        current = null;
        return;
      }
      value = threshold;
      limit = 62;
    }
    if (!abort) {
      if (value < limit) {
        table.setElementAt(current, 37);
        current = null;
        return;
      }
      value = threshold;
      limit = 80;
    }
    if (!abort && value >= limit) {
      value = threshold;
      limit = 100;
    }
    table.setElementAt(current, 37);
    current = null;
  }

  /**
   * Slot 40 holds a row sized from SongFormTables.slot37Values, as slots 37 and 46 are. Levels 80
   * to 89 exclude entry 11, while all other levels, and every level under abortFlag, store it
   * unedited.
   */
  private static final void addTable40()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot37Values.length, 4);
    int value = threshold;
    int limit = 30;
    if (!abort) {
      if (value < limit) {
        table.setElementAt(current, 40);
        current = null;
        return;
      }
      value = threshold;
      limit = 49;
    }
    if (!abort) {
      if (value < limit) {
        table.setElementAt(current, 40);
        current = null;
        return;
      }
      value = threshold;
      limit = 80;
    }
    if (!abort) {
      if (value < limit) {
        table.setElementAt(current, 40);
        current = null;
        return;
      }
      value = threshold;
      limit = 90;
    }
    if (!abort) {
      if (value < limit) {
        current.excludeAll(new int[] {11});
        if (abort) {
          value = threshold;
          limit = 100;
        }
      } else {
        value = threshold;
        limit = 100;
      }
    }
    table.setElementAt(current, 40);
    current = null;
  }

  /**
   * Slot 43 holds the row, built with second argument 4. Below 40 entries 31 to 46, 52 and 53 are
   * included; 40 to 44 and 47 to 48 include 3 and 37 to 43; 45 to 46 and 50 to 51 include 37 to
   * 44, 46, 52 and 53; 49 includes 3; 52 to 53 weight 1, 12 and 45 at 10 and include 42. Levels
   * 121 to 123 exclude entry 42, and 95 to 120 and 124 up are unchanged. Under abortFlag only
   * levels below 40 change, excluding entry 42.
   */
  private static final void addTable43()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot43Values.length, 4);
    int value = threshold;
    int limit = 40;
    chain: {
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 52, 53});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 45;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {3, 37, 38, 39, 40, 41, 42, 43});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 47;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {37, 38, 39, 40, 41, 42, 43, 44, 46, 52, 53});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 49;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {3, 37, 38, 39, 40, 41, 42, 43});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 50;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {3});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 52;
      }
      if (!abort) {
        if (value < limit) {
          current.includeAll(new int[] {37, 38, 39, 40, 41, 42, 43, 44, 46, 52, 53});
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 54;
      }
      if (!abort) {
        if (value < limit) {
          current.setWeights(new int[] {1, 12, 45}, 10);
          current.include(42);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 95;
      }
      if (!abort) {
        if (value < limit) {
          // At 54 to 94, a RandomUtil.nextBoundedInt(2) draw above 0 decides whether entries 0 to
          // 11 and 24 to 31 are included; entry 42 gets weight 20 either way.
          if (RandomUtil.nextBoundedInt(2) > 0) {
            current.includeAll(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 24, 25, 26, 27, 28, 29, 30, 31});
          }
          current.setWeight(42, 20);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 121;
      }
      if (!abort) {
        if (value < limit) {
          break chain;
        }
        value = threshold;
        limit = 122;
      }
      // The blocks for level 121 and for 122 to 123 make the same exclusion of entry 42.
      if (!abort) {
        if (value < limit) {
          current.exclude(42);
          if (!abort) {
            break chain;
          }
        }
        value = threshold;
        limit = 124;
      }
      if (value < limit) {
        current.exclude(42);
      }
    }
    table.setElementAt(current, 43);
    current = null;
  }

  /**
   * Slot 46 holds a row sized from SongFormTables.slot37Values with second argument 4, stored
   * unedited on every path; the cutoffs 30, 42 and 50 pick among identical stores.
   */
  private static final void addTable46()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot37Values.length, 4);
    int value = threshold;
    int limit = 30;
    if (!abort) {
      if (value < limit) {
        table.setElementAt(current, 46);
        current = null;
        return;
      }
      value = threshold;
      limit = 42;
    }
    if (!abort) {
      if (value < limit) {
        table.setElementAt(current, 46);
        current = null;
        return;
      }
      value = threshold;
      limit = 50;
    }
    if (!abort && value >= limit) {
      value = threshold;
      limit = 100;
    }
    table.setElementAt(current, 46);
    current = null;
  }

  /**
   * Slot 31 holds the row. Only levels 60 to 70 include entry 1; all other levels, and every level
   * under abortFlag, store it unedited.
   */
  private static final void addTable31()
  {
    boolean abort = ObjectCodec.abortFlag;
    current = new WeightedChoice(SongFormTables.slot31Values.length, 1);
    int value = threshold;
    int limit = 30;
    if (!abort) {
      if (value < limit) {
        table.setElementAt(current, 31);
        current = null;
        return;
      }
      value = threshold;
      limit = 60;
    }
    if (!abort) {
      if (value < limit) {
        table.setElementAt(current, 31);
        current = null;
        return;
      }
      value = threshold;
      limit = 71;
    }
    if (!abort) {
      if (value < limit) {
        current.include(1);
        if (abort) {
          value = threshold;
          limit = 100;
        }
      } else {
        value = threshold;
        limit = 100;
      }
    }
    table.setElementAt(current, 31);
    current = null;
  }
}
