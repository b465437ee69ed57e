/*
 * Builds a list of note events for one part. It picks a pool list and a content list from
 * TrackLoader.pendingItems, maps the content notes onto the pool's timing, then fits the result
 * into a target length. All state is static: selectItems loads the config plus the fallback list
 * index, item index and seed. Each prepareLists call overwrites sectionList, variantList,
 * primaryList and secondaryList, so callers must read primaryList right after each call. clearAll
 * drops these references between runs.
 */
import java.util.Vector;

public final class Phrase {
    private static int poolList;

    private static int contentList;

    private static int poolItem;

    private static int contentItem;

    private static int poolExtra;

    private static int contentExtra;

    private static int listIndex;

    private static int itemIndex;

    private static int seed;

    /**
     * Set by prepareLists to the chosen variant list, or null when the chosen variant is -1.
     */
    private static Vector primaryList;

    private static Vector secondaryList;

    private static Vector tertiaryList;

    private static Vector sectionList;

    private static Vector variantList;

    private static int[] config;

    protected static final void onInit(TypedVector items) {
    }

    private static final void loadConfig(int[] cfg) {
        applyConfig(cfg);
    }

    /**
     * cfg needs at least 11 entries; only indices 5 to 10 are read here.
     */
    private static final void applyConfig(int[] cfg) {
        poolList = cfg[5];
        contentList = cfg[6];
        poolItem = cfg[7];
        contentItem = cfg[8];
        poolExtra = cfg[9];
        contentExtra = cfg[10];
    }

    /**
     * poolList, poolItem and poolExtra choose the pool; contentList, contentItem and contentExtra
     * choose the content merged onto it. If all three content choices are -1, the pool merges with
     * itself. The result is then sampled to maxCount positions.
     */
    protected static final Vector selectItems(int[] cfg, Vector pool, int maxCount, int listIdx, int itemIdx, int rngSeed) {
        boolean abort = ObjectCodec.abortFlag;
        loadConfig(cfg);
        listIndex = listIdx;
        itemIndex = itemIdx;
        seed = rngSeed;

        if (abort) {
            prepareLists(poolList, -1, poolExtra);
            pool = primaryList;
        } else if (poolList != -1 || poolItem != -1 || poolExtra != -1) {
            prepareLists(poolList, poolItem, poolExtra);
            if (primaryList != null) {
                pool = primaryList;
            }
        }

        Vector other = null;
        if (abort) {
            prepareLists(contentList, -1, contentExtra);
            other = primaryList;
        } else if (contentList != -1 || contentItem != -1 || contentExtra != -1) {
            prepareLists(contentList, contentItem, contentExtra);
            if (primaryList != null) {
                other = primaryList;
            }
        } else {
            other = pool;
        }

        // With all six choices at -1, no merge happens and the caller's pool is sampled as it is.
        // A content variant of -1 leaves other null and also skips the merge.
        if (!abort
                && (poolList != -1 || poolItem != -1 || poolExtra != -1 || contentList != -1 || contentItem != -1 || contentExtra != -1)
                && pool != null && other != null) {
            pool = mergeItems(pool, other);
        }

        if (!abort && pool != null) {
            pool = sampleItems(pool, maxCount);
        }

        return pool;
    }

    // Repeats the items cycle by cycle until the end position reaches size - 1
    private static final Vector sampleItems(Vector src, int size) {
        // Each step takes note number step mod n and shifts it by pass times size, where pass is
        // step div n. With size 8 and notes at 0-4 and 4-9, the first note is kept as it is. The
        // second is clamped to end 7, which sets more to false, so the result of two notes is
        // returned.
        int level = ObjectCodec.checkLevel;
        boolean abort = ObjectCodec.abortFlag;
        Vector result = new Vector();
        int pass = 0;
        int step = 0;
        boolean more = true;
        while (true) {
            boolean done;
            if (more) {
                pass = ArrayUtils.floorDiv(step, src.size());
                done = false;
            } else {
                done = true;
            }

            while (true) {
                if (done) {
                    if (level == 0) {
                        return result;
                    }
                    done = false;
                    continue;
                }

                int offset = pass * size;
                NoteEvent note = (NoteEvent) src.elementAt(ArrayUtils.floorMod(step, src.size()));
                int start = note.startTick + offset;
                int end = start;
                if (!abort) {
                    // A note that starts past the last position ends the sampling without being
                    // added.
                    if (start > size - 1) {
                        done = true;
                        continue;
                    }
                    end = note.endTick;
                }

                end += offset;
                int check = end;
                if (!abort) {
                    if (end >= size - 1) {
                        if (end > size - 1) {
                            end = size - 1;
                        }
                        more = false;
                    }
                    check = start;
                }

                // Notes that start before position 0 are dropped, but they still advance step.
                if (check >= 0) {
                    result.addElement(note.withPosition(start, end));
                }

                ++step;
                if (!abort) {
                    break;
                }
                done = true;
            }
        }
    }

    private static final Vector mergeItems(Vector items, Vector sources) {
        // Each item keeps its own start, end, reversed and looping, but takes the note of sources
        // at i mod sourceCount, so three items over two sources use sources 0, 1, 0. Non-empty
        // items with empty sources throw ArithmeticException from the modulo.
        int level = ObjectCodec.checkLevel;
        boolean abort = ObjectCodec.abortFlag;
        Vector merged = new Vector();
        int size = items.size();
        int sourceCount = sources.size();
        int i = 0;

        while (true) {
            Object entry = null;
            boolean done;
            if (i < size) {
                entry = items.elementAt(i);
                done = false;
            } else {
                done = true;
            }

            while (true) {
                if (done) {
                    entry = merged;
                    if (level == 0) {
                        return merged;
                    }
                    done = false;
                    continue;
                }

                NoteEvent item = (NoteEvent) entry;
                NoteEvent copy = ((NoteEvent) sources.elementAt(i % sourceCount)).withPosition(item.startTick, item.endTick);
                copy.reversed = item.reversed;
                copy.looping = item.looping;
                merged.addElement(copy);
                ++i;
                if (!abort) {
                    break;
                }
                done = true;
            }
        }
    }

    private static final void prepareLists(int list, int item, int extra) {
        // A list or item of -1 falls back to the listIndex or itemIndex set by selectItems. For
        // list 5 with four pending sections and item 2, section 1 is used; its variants come from
        // element 72 and secondaryList from element 52.
        boolean abort = ObjectCodec.abortFlag;
        int listIdx = list;
        if (!abort) {
            listIdx = listIdx == -1 ? listIndex : list;
        }
        int itemIdx = item;
        if (!abort) {
            itemIdx = itemIdx == -1 ? itemIndex : item;
        }

        sectionList = null;
        sectionList = (Vector) TrackLoader.pendingItems.elementAt(listIdx % TrackLoader.pendingItems.size());
        variantList = null;
        variantList = (Vector) sectionList.elementAt(70 + itemIdx);

        // Slot table index depends on the part's type
        int slot;
        if (abort) {
            slot = ListBuilder.items.elementAt(itemIdx) instanceof BassPart ? 1 : 0;
        } else if (ListBuilder.items.elementAt(itemIdx) instanceof BassPart) {
            slot = 39;
        } else if (ListBuilder.items.elementAt(itemIdx) instanceof AccompanimentPart) {
            slot = 42;
        } else if (ListBuilder.items.elementAt(itemIdx) instanceof MelodyPart) {
            slot = 45;
        } else {
            slot = 48;
        }

        int[] slots = (int[]) sectionList.elementAt(slot);
        // The seed picks one entry of the slot table cyclically; a -1 entry means no variant for
        // this part.
        int variant = slots[seed % slots.length];
        primaryList = null;
        if (!abort) {
            if (variant == -1) {
                // Returning here leaves secondaryList holding whatever the previous call set.
                return;
            }
            primaryList = (Vector) variantList.elementAt(variant % variantList.size());
            secondaryList = null;
        }

        secondaryList = (Vector) sectionList.elementAt(50 + itemIdx);
    }

    /**
     * selectItems rebuilds primaryList, sectionList, variantList and secondaryList through
     * prepareLists on its next call.
     */
    protected static final void clearAll() {
        primaryList = null;
        secondaryList = null;
        tertiaryList = null;
        sectionList = null;
        variantList = null;
        config = null;
    }
}
