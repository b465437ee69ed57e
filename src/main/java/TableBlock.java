/*
 * Holds a block's dimensions, a pair of symmetric offsets and a PatternBank decoded from row data,
 * on top of RowTable. The dimensions come from vector entries scaled by 24, the span follows kind,
 * and the offsets sit a quarter of the span on either side of zero. writeData and readData move
 * the same five ints, then the table bytes, then the subclass extras in one fixed order, so both
 * must change together.
 */
import java.util.Vector;

public abstract class TableBlock extends RowTable {
    protected int minOffset;
    protected int maxOffset;
    protected int blockWidth;
    protected int blockHeight;
    protected int blockDepth;
    protected PatternBank table;

    protected TableBlock(Vector header, Vector data, int slot, int kind) {
        // The parent receives slot + 1 and the default span.
        super(header, data, slot + 1, SongFormTables.defaultSpan, kind);
        // The table's row indices are the int[] at data[slot + 2]. parseVectors runs only after
        // the table is assigned.
        this.table = new PatternBank(decodeTable(data, slot));
        parseVectors(data);
    }

    protected TableBlock(TableBlock source, Vector data) {
        super(source, data);
        // The copy shares the source's PatternBank object rather than decoding a new one.
        this.table = source.getTable();
    }

    protected TableBlock() {
    }

    protected int[][] decodeTable(Vector data, int index) {
        int[] indices = (int[]) data.elementAt(index + 2);
        return ArrayUtils.gatherRows(SongFormTables.tableLayout, indices);
    }

    protected final void loadFrom(Vector header, Vector data) {
        ListItem anchor = (ListItem) data.elementAt(10);
        // Both dimensions are stored as counts scaled by 24, so a stored 3 gives 72.
        this.blockWidth = ArrayUtils.getIntAt(data, 38) * 24;
        this.blockHeight = ArrayUtils.getIntAt(header, 12) * 24;
        // computeSpan reads blockHeight, so the height must be set first, and the offsets are
        // derived from the new stride.
        this.stride = this.computeSpan();
        this.setOffsets(this.stride);
    }

    protected final void loadFromStream(TableBlock source, Vector header) {
        this.blockWidth = source.blockWidth;
        this.blockHeight = ArrayUtils.getIntAt(header, 12) * 24;
        this.stride = this.computeSpan();
        this.setOffsets(this.stride);
    }

    /**
     * kind 2 gives half the height and 3 gives a fixed 24; any other mode gives the full
     * height. For example, height 72 in mode 2 gives 36.
     */
    protected int computeSpan() {
        boolean abortFlag = ObjectCodec.abortFlag;
        if (!abortFlag && this.kind == 2) {
            return this.blockHeight / 2;
        }
        if (this.kind == (abortFlag ? 2 : 3)) {
            return 24;
        }
        return this.blockHeight;
    }

    protected void setOffsets(int span) {
        // Integer division truncates: span 72 gives -18 and 18, and span 30 gives -7 and 7.
        int quarter = span / 4;
        this.minOffset = quarter * -1;
        this.maxOffset = quarter;
    }

    protected final PatternBank getTable() {
        return this.table;
    }

    protected final AbstractCursor release() {
        super.release();
        if (!ObjectCodec.abortFlag) {
            if (this.table == null) {
                return null;
            }
        }
        // The field takes whatever clearPattern returns.
        this.table = this.table.clearPattern();
        return null;
    }

    protected final void writeData() {
        writeInt(this.minOffset);
        writeInt(this.maxOffset);
        writeInt(this.blockWidth);
        writeInt(this.blockHeight);
        writeInt(this.blockDepth);
        writeBytes(serialize("", table));
        writeBlockExtra();
    }

    protected final void readData() {
        this.minOffset = readInt();
        this.maxOffset = readInt();
        this.blockWidth = readInt();
        this.blockHeight = readInt();
        this.blockDepth = readInt();
        this.table = new PatternBank(readBytes());
        readBlockExtra();
    }

    protected abstract void writeBlockExtra();

    protected abstract void readBlockExtra();

    protected abstract void parseVectors(Vector data);

    protected void onParseExtra(Vector data, int length, int[] indices) {
    }

    protected void onEntry(int index, MelodyTrack row) {
    }
}
