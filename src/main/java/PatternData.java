import java.util.Vector;

public final class PatternData extends TableRecordBase {

    private int mode;

    protected PatternData(int m, Vector vals, int max, int min) {
        super(m, vals, SongFormTables.modeTable, 1);
        // computeSlots reads mode, so mode must already be set by the super call.
        this.table = new IntTable(this.computeSlots(max, min));
    }

    protected PatternData(int mode, IntTable table, IntTable reserved, int extent) {
        this.mode = mode;
        this.table = table;
        this.noteData = reserved;
        this.scale = extent;
    }

    protected final void initTable(int m1, Vector table, int[] mappings) {
        this.mode = mappings[ArrayUtils.getIntAt(table, m1)];
    }

    /**
     * Draws four random slots from a sub-range of m - n, counted from 0 rather than from n. For m
     * 100 and n 20 the quarter is 20. Mode 2 uses base 0 and span 40, mode 3 base 20 and span 40,
     * mode 4 base 60 and span 20, and any other mode base 0 and span 80.
     */
    private final int[] computeSlots(int m, int n) {
        boolean flag = ObjectCodec.abortFlag;

        int range = m - n;
        int quarter = (int) (range * 0.25d);
        int span;
        int base;
        switch (this.mode) {
            case 2:
                span = quarter * 2;
                base = 0;
                break;
            case 3:
                span = quarter * 2;
                base = quarter;
                break;
            case 4:
                span = quarter;
                base = quarter * 3;
                break;
            default:
                span = range;
                base = 0;
                break;
        }

        int[] slots = new int[4];
        if (flag) {
            return slots;
        }
        // Mode 1 leaves all four slots at 0.
        if (this.mode == 1) {
            return slots;
        }

        for (int i = 0; i < 4; i++) {
            slots[i] = RandomUtil.nextBoundedInt(span + 1) + base;
        }

        return slots;
    }

    protected final int getMode() {
        return this.mode;
    }

    protected final Object snapshot() {
        return new PatternData(this.mode, (IntTable) this.table.copy(), (IntTable) this.noteData.copy(), this.scale);
    }

    protected final int kind() {
        return 100;
    }

    /**
     * Only mode is written here, so onRead must read it back at the same point.
     */
    protected final void onWrite() {
        this.writeInt(this.mode);
    }

    protected final void onRead() {
        this.mode = this.readInt();
    }

    protected PatternData(byte[] data) {
        this.deserialize(data);
    }
}
