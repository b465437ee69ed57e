/*
 * Keeps one list of elements and a parallel list of layout wrappers in static fields, so every
 * caller shares the same state. selectRow picks a row of element ids, creates each element through
 * Settings.createElement, then wraps them; loadItems instead takes both lists from a PairedLists
 * and, for a key other than -1, resolves and rewraps each item. wrapItems pairs item i with
 * wrapper i by type, and indexOfName searches the items by label, so both need items and itemCount
 * loaded first.
 */
import java.util.Vector;

public final class ListBuilder {
    /**
     * Six fixed rows of twelve element ids; selectRow accepts rowIndex 0 to 5, and any other value
     * throws. Row 3, for example, repeats id 6 in its first seven slots.
     */
    private final static int[][] rowTable;

    private static int[] selectedRows;
    protected static Vector items;
    protected static Vector wrappers;
    protected static int itemCount;

    static {
        int[][] tmp = new int[6][12];
        tmp[0] = new int[] {2, 0, 1, 4, 5, 5, 5, 8, 10, 11, 12, 9};
        tmp[1] = new int[] {2, 0, 1, 4, 5, 5, 5, 8, 13, 11, 12, 9};
        tmp[2] = new int[] {3, 0, 1, 4, 5, 5, 5, 8, 10, 11, 12, 9};
        tmp[3] = new int[] {6, 6, 6, 6, 6, 6, 6, 8, 10, 11, 12, 9};
        tmp[4] = new int[] {2, 0, 1, 6, 6, 6, 6, 8, 10, 11, 12, 9};
        tmp[5] = new int[] {2, 0, 1, 4, 5, 5, 7, 8, 10, 11, 12, 9};
        rowTable = tmp;
    }

    /**
     * Replaces items with fresh elements for the chosen row, so anything loaded before is dropped.
     */
    protected static final void selectRow(int rowIndex, int key) {
        selectedRows = rowTable[rowIndex];
        buildItems(key);
    }

    protected static final void loadItems(PairedLists source, int key) {
        items = source.getPrimary();
        itemCount = items.size();
        wrappers = source.getSecondary();
        // A key of -1 keeps the loaded items and wrappers as they are; any other key resolves each
        // item against it and rebuilds the wrappers.
        if (ObjectCodec.abortFlag || key != -1) {
            updateItems(key);
        }
    }

    private static final void buildItems(int key) {
        int level = ObjectCodec.checkLevel;
        boolean aborted = ObjectCodec.abortFlag;
        // itemCount follows the row length, 12 for every row, and the new vector is sized to it so
        // setElementAt by index works.
        itemCount = selectedRows.length;
        items = null;
        items = new Vector();
        items.setSize(itemCount);
        int i = 0;
        while (true) {
            if (i < itemCount) {
                int id = selectedRows[i];
                items.setElementAt(Settings.createElement(id, key), i);
                i++;
                if (aborted) break;
                if (!aborted) continue;
            }
            // Wrapping runs once all elements exist, and only when checkLevel is zero.
            if (level == 0) {
                wrapItems(key);
                return;
            }
        }
    }

    private static final void updateItems(int key) {
        int level = ObjectCodec.checkLevel;
        boolean aborted = ObjectCodec.abortFlag;
        int i = 0;
        while (true) {
            if (i < itemCount) {
                TypedVector current = (TypedVector) items.elementAt(i);
                // The resolved element is stored first and the old vector cleared afterwards, so
                // resolveElement still sees the old contents.
                items.setElementAt(Settings.resolveElement(current, key), i);
                current = (TypedVector) ArrayUtils.clearVector(current);
                i++;
                if (aborted) break;
                if (!aborted) continue;
            }
            if (level == 0) {
                wrapItems(key);
                return;
            }
        }
    }

    private static final void wrapItems(int key) {
        boolean aborted = ObjectCodec.abortFlag;
        wrappers = null;
        wrappers = new Vector();
        wrappers.setSize(itemCount);
        int idx = 0;
        while (idx < itemCount) {
            TypedVector item = (TypedVector) items.elementAt(idx);
            if (!aborted) {
                // pick the wrapper matching the element's type
                if (item instanceof BassDrumInstrument) {
                    wrappers.setElementAt(new BassDrumLayout(item, key), idx);
                } else if (item instanceof SnareDrum) {
                    wrappers.setElementAt(new SnareDrumLayout(item, key), idx);
                } else if (item instanceof HiHatSound) {
                    wrappers.setElementAt(new HiHatLayout(item, key), idx);
                } else if (item instanceof RideCymbal) {
                    wrappers.setElementAt(new RideCymbalLayout(item, key), idx);
                } else if (item instanceof CymbalInstrument) {
                    wrappers.setElementAt(new CymbalLayout(item, key), idx);
                } else if (item instanceof AuxPercussionPatch) {
                    wrappers.setElementAt(new AuxPercussionLayout(item, key), idx);
                } else if (item instanceof PercussionInstrument) {
                    wrappers.setElementAt(new EthnicPercussionLayout(item, key), idx);
                } else if (item instanceof LatinPercussionTrack) {
                    wrappers.setElementAt(new LatinPercussionLayout(item, key), idx);
                } else if (item instanceof BassPart) {
                    wrappers.setElementAt(new JitteredPart(item, key), idx);
                } else if (item instanceof AccompanimentPart) {
                    wrappers.setElementAt(new RhythmLayer(item, key), idx);
                } else if (item instanceof MelodyPart) {
                    wrappers.setElementAt(new SwingPart(item, key), idx);
                } else if (item instanceof AdlibPart) {
                    wrappers.setElementAt(new ToneLayer(item, key), idx);
                } else {
                    wrappers.setElementAt(new Layout(item, key), idx);
                }
            }
            item = null;
            idx++;
            if (aborted) break;
        }
    }

    protected static final int indexOfName(String name) {
        int level = ObjectCodec.checkLevel;
        boolean aborted = ObjectCodec.abortFlag;
        int result = -1;
        int i = 0;
        while (true) {
            if (i < itemCount) {
                TypedVector item = (TypedVector) items.elementAt(i);
                // empty slots are skipped
                if (aborted || item != null) {
                    if (!aborted) {
                        // The loop does not stop at a match, so the last matching index is
                        // returned: labels a, b, a searched for a give 2; no match gives -1.
                        if (item.getLabel().equals(name)) {
                            result = i;
                        }
                    } else {
                        result = item.getLabel().equals(name) ? 1 : 0;
                    }
                }
                item = null;
                i++;
                if (!aborted) continue;
            }
            if (level != 0) {
                return -1;
            }
            break;
        }
        return result;
    }

    /**
     * Clears both lists and the chosen row and resets LevelTables; a later selectRow or loadItems
     * sets them up again.
     */
    protected static final void releaseItems() {
        items = ArrayUtils.clearVector(items);
        wrappers = ArrayUtils.clearVector(wrappers);
        selectedRows = null;
        LevelTables.resetTables();
    }
}
