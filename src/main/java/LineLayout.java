/*
 * Builds a list of positioned NoteEvent entries page by page, taking runs from the Vector elements
 * of prevLines or from the source list and shifting each page by a multiple of the scale. setScale
 * must run first, and layoutLines then stores its inputs in static fields and calls fillPages.
 * fillPages repeats selectLines, computeFirstIndex and computeLastIndex, with values from
 * RandomUtil.nextBoundedInt deciding where runs start and end and when paging stops. buildOffsets
 * separately returns a new array of stepped or rolled offsets. All state is static, so every call
 * reads and overwrites the same fields.
 */
import java.util.Vector;

public final class LineLayout
{
    private static int maxLength;
    private static int scale;
    /**
     * Result of the last layout, replaced by a new Vector when a first page is copied and returned
     * by layoutLines.
     */
    private static Vector lines;
    private static int[] offsets;
    private static Vector prevLines;
    private static Vector sourceLines;
    private static Vector currentLines;
    private static int baseOffset;
    /**
     * baseOffset divided by scale; for example 96 / 24 gives 4. chooseStart, computeFirstIndex and
     * computeLastIndex compare startIndex against it.
     */
    private static int columns;
    private static int startIndex;
    /**
     * Zeroed only by setScale and raised once for each later page, so it carries over between
     * layoutLines calls.
     */
    private static int pageIndex;
    private static int firstIndex;
    private static int spanCount;
    private static int offset;
    private static int lastIndex;
    
    static {
        LineLayout.maxLength = 24;
    }
    
    /**
     * Must run before layoutLines, because layoutLines divides by scale; a scale of 0 would throw
     * ArithmeticException there.
     */
    protected static final void setScale(final int scale) {
        LineLayout.scale = scale;
        LineLayout.lines = null;
        LineLayout.pageIndex = 0;
    }
    
    /**
     * prevLines must hold Vector elements of NoteEvents and sourceLines NoteEvents, because
     * selectLines and fillPages cast them.
     */
    protected static final Vector layoutLines(final Vector prevLines, final Vector sourceLines, final int baseOffset) {
        LineLayout.prevLines = null;
        LineLayout.prevLines = prevLines;
        LineLayout.sourceLines = null;
        LineLayout.sourceLines = sourceLines;
        LineLayout.baseOffset = baseOffset;
        LineLayout.columns = LineLayout.baseOffset / LineLayout.scale;
        fillPages();
        return LineLayout.lines;
    }
    
    /**
     * Drops the previous array so each call returns the one fillOffsets has just built.
     */
    protected static final int[] buildOffsets() {
        LineLayout.offsets = null;
        fillOffsets();
        return LineLayout.offsets;
    }
    
    protected static final void fillPages() {
        final int checkLevel = ObjectCodec.checkLevel;
        final boolean abortFlag = ObjectCodec.abortFlag;
        // Holds the first page's origin so that later pages are shifted against the same base.
        int startOffset = 0;
        // firstPage stays 1 until one page has been copied, and morePages drops to 0 once paging
        // must stop.
        int firstPage = 1;
        int morePages = 1;
    pages:
        while (true) {
            int finished;
            if (morePages != 0) {
                if (!abortFlag) {
                    // Only the first page picks a start column; each later page moves one page
                    // further on.
                    if (firstPage != 0) {
                        chooseStart();
                    }
                    else {
                        ++LineLayout.pageIndex;
                    }
                }
                else {
                    LineLayout.pageIndex = firstPage;
                }
                // A null list ends paging through the break below and leaves lines as it was.
                LineLayout.currentLines = selectLines(LineLayout.startIndex, LineLayout.pageIndex);
                finished = 0;
            }
            else {
                finished = 1;
            }
            while (true) {
                if (finished != 0) {
                    if (checkLevel == 0) {
                        return;
                    }
                    finished = 0;
                    continue;
                }
                if (!abortFlag) {
                    if (LineLayout.currentLines != null) {
                        computeFirstIndex(firstPage != 0);
                        computeLastIndex(firstPage != 0);
                        // Copies the inclusive run from firstIndex to lastIndex.
                        for (int i = LineLayout.firstIndex; i <= LineLayout.lastIndex; ++i) {
                            final NoteEvent note = (NoteEvent)LineLayout.currentLines.elementAt(i);
                            // the first page starts a new result list and fixes the vertical origin
                            if (firstPage != 0 && i == LineLayout.firstIndex) {
                                startOffset = lineStartOffset(LineLayout.currentLines, LineLayout.firstIndex);
                                LineLayout.lines = new Vector();
                            }
                            // Each page moves entries by one scale step and back by the first
                            // page's origin. For example, endTick 10 on page 2 with scale 24 and
                            // origin 5 gives 53.
                            final int x = note.startTick + LineLayout.pageIndex * LineLayout.scale - startOffset;
                            final int y = note.endTick + LineLayout.pageIndex * LineLayout.scale - startOffset;
                            LineLayout.lines.addElement(note.withPosition(x, y));
                        }
                        // Later pages start at index 0 and keep the origin fixed on the first
                        // page.
                        firstPage = 0;
                        if (checkLevel != 0) {
                            continue pages;
                        }
                        // keep paging only while the whole list was used and it is not the source list
                        if (LineLayout.lastIndex < LineLayout.currentLines.size() - 1 || LineLayout.currentLines == LineLayout.sourceLines) {
                            morePages = 0;
                        }
                        continue pages;
                    }
                    // No list for this page, so the outer loop returns with lines holding the
                    // pages copied so far.
                    morePages = 0;
                    break;
                }
                finished = 1;
            }
        }
    }
    
    protected static final void chooseStart() {
        final boolean abortFlag = ObjectCodec.abortFlag;
        int start = LineLayout.sourceLines.size();
        if (!abortFlag) {
            // With several source entries the start equals columns, which makes the first page run
            // to its end. Otherwise it is a roll below columns, a coin-like pick of 0 or 1 when
            // columns is 1, or 0 when there are no columns.
            if (start > 1) {
                start = LineLayout.columns;
            }
            else if (LineLayout.columns > 0) {
                if (LineLayout.columns == 1) {
                    start = ((RandomUtil.nextBoundedInt(2) < 1) ? 1 : 0);
                }
                else {
                    start = RandomUtil.nextBoundedInt(LineLayout.columns);
                }
            }
            else {
                start = 0;
            }
        }
        LineLayout.startIndex = start;
    }
    
    protected static final void computeFirstIndex(final boolean first) {
        final boolean abortFlag = ObjectCodec.abortFlag;
        int index = first ? 1 : 0;
        if (!abortFlag) {
            // On the first page the run begins at a roll below size - 1, or below size - 2 when
            // startIndex equals columns. A list of one entry or none starts at 0.
            if (first) {
                if (LineLayout.startIndex == LineLayout.columns) {
                    index = (LineLayout.currentLines.size() <= 1) ? 0 : RandomUtil.nextBoundedInt(LineLayout.currentLines.size() - 2);
                }
                else {
                    index = (LineLayout.currentLines.size() <= 1) ? 0 : RandomUtil.nextBoundedInt(LineLayout.currentLines.size() - 1);
                }
            }
            else {
                index = 0;
            }
        }
        LineLayout.firstIndex = index;
    }
    
    protected static final void computeLastIndex(final boolean first) {
        final boolean abortFlag = ObjectCodec.abortFlag;
        int value = first ? 1 : 0;
        if (!abortFlag) {
            // When the start equals columns, the first page takes every entry up to the last one,
            // so paging can continue.
            if (first && LineLayout.startIndex == LineLayout.columns) {
                LineLayout.lastIndex = LineLayout.currentLines.size() - 1;
                return;
            }
            // Otherwise the run length comes from a roll below the entries left after firstIndex;
            // for example, size 6 and firstIndex 2 give spanCount 3, and a roll of 1 makes
            // lastIndex 3.
            LineLayout.spanCount = LineLayout.currentLines.size() - 1 - LineLayout.firstIndex;
            value = (LineLayout.spanCount > 0) ? RandomUtil.nextBoundedInt(LineLayout.spanCount) : 0;
        }
        LineLayout.offset = value;
        LineLayout.lastIndex = LineLayout.offset + LineLayout.firstIndex;
    }
    
    protected static final Vector selectLines(final int start, final int page) {
        final boolean abortFlag = ObjectCodec.abortFlag;
        int chance = 0;
        if (!abortFlag) {
            // chance bounds the stop roll: page 0 never stops here, page 1 can stop only once
            // lines holds at least two entries, and later pages use bound 3.
            if (page == 0) {
                chance = 0;
            }
            else if (page == 1) {
                chance = (LineLayout.lines.size() < 2) ? 0 : 1;
            }
            else if (page > 1) {
                chance = 3;
            }
        }
        else if (page > 1) {
            chance = 3;
        }
        int index;
        if (!abortFlag) {
            final int roll = (chance > 0) ? RandomUtil.nextBoundedInt(chance) : 0;
            if (roll >= 1) {
                return null;
            }
            // For example, start 2 on page 1 takes prevLines element 3 when prevLines has more
            // than 3 entries. Otherwise it takes the source list, or null if that list is empty.
            index = start + page;
            if (index < LineLayout.prevLines.size()) {
                return (Vector)LineLayout.prevLines.elementAt(index);
            }
            index = LineLayout.sourceLines.size();
        }
        else {
            index = chance + 1;
        }
        if (index <= 0) {
            return null;
        }
        return LineLayout.sourceLines;
    }
    
    /**
     * The origin sits just below the entry before index; for example, a preceding endTick of 40 gives
     * 41. Index 0 gives 0.
     */
    protected static final int lineStartOffset(final Vector notes, final int index) {
        final boolean abortFlag = ObjectCodec.abortFlag;
        int result = index;
        if (!abortFlag) {
            if (result > 0) {
                return ((NoteEvent)notes.elementAt(index - 1)).endTick + 1;
            }
            result = 0;
        }
        return result;
    }
    
    protected static final void fillOffsets() {
        final int checkLevel = ObjectCodec.checkLevel;
        final boolean abortFlag = ObjectCodec.abortFlag;
        // The length is 2 plus a roll below 4.
        LineLayout.offsets = new int[RandomUtil.nextBoundedInt(4) + 2];
        final int mode = RandomUtil.nextBoundedInt(3);
        int sign = RandomUtil.nextBoundedInt(1);
        if (!abortFlag) {
            // A roll below 1 gives sign -1, and any other roll gives 1.
            sign = ((sign < 1) ? -1 : 1);
        }
        final int step = RandomUtil.nextBoundedInt(2) + 1;
        int startShift = RandomUtil.nextBoundedInt(3);
        if (!abortFlag) {
            // Any positive roll makes the series start one step in.
            startShift = ((startShift > 0) ? 1 : 0);
        }
        final int length = LineLayout.offsets.length;
        int i = 0;
        while (i < length) {
            int value;
            if (!abortFlag) {
                if (mode == 3) {
                    // Each slot gets a roll below 6 moved down by 3.
                    value = RandomUtil.nextBoundedInt(6) - 3;
                }
                else {
                    // For example, startShift 1, step 2 and sign -1 give -2, -4 and -6 for three
                    // entries.
                    value = (i + startShift) * step * sign;
                }
            }
            else {
                value = mode * 3;
            }
            LineLayout.offsets[i] = value;
            ++i;
            if (abortFlag) {
                break;
            }
        }
        while (checkLevel != 0) {
            LineLayout.offsets[i] = (i + startShift) * step * sign;
            ++i;
        }
    }
}
