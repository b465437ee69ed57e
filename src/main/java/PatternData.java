/*
 * A pattern record holding a mode and an integer table. The slot constructor fills the table with
 * four random values from computeSlots, while the other constructors take their state as given or
 * from bytes. initTable sets the mode from a pool, indexed by an entry of a vector. snapshot calls
 * copy on both tables rather than sharing them. onWrite and onRead persist only the mode, as one
 * int.
 */
import java.util.Vector;

public final class PatternData extends TableRecordBase {

    private int mode;

    protected PatternData(int slot, Vector data, int max, int min) {
        super(slot, data, SongFormTables.modeTable, 1);
        // computeSlots reads mode as it stands once the superclass constructor has run.
        this.table = new IntTable(this.computeSlots(max, min));
    }

    protected PatternData(int mode, IntTable table, IntTable noteData, int scale) {
        this.mode = mode;
        this.table = table;
        this.noteData = noteData;
        this.scale = scale;
    }

    protected final void initTable(int index, Vector entries, int[] pool) {
        this.mode = pool[ArrayUtils.getIntAt(entries, index)];
    }

    /**
     * Draws four random slots from a sub-range of max - min, counted from 0 rather than from min.
     * For max 100 and min 20 the quarter is 20. Mode 2 uses base 0 and span 40, mode 3 base 20 and span 40,
     * mode 4 base 60 and span 20, and any other mode base 0 and span 80.
     */
    private final int[] computeSlots(int max, int min) {
        boolean abort = ObjectCodec.abortFlag;

        int range = max - min;
        // The cast truncates: a range of 10 gives a quarter of 2, so mode 4 gets base 6 and span
        // 2.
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
        if (abort) {
            return slots;
        }
        if (this.mode == 1) {
            // Mode 1 keeps all four slots at zero.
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

    protected final void onWrite() {
        this.writeInt(this.mode);
    }

    /**
     * Must read exactly what onWrite writes: the mode as a single int.
     */
    protected final void onRead() {
        this.mode = this.readInt();
    }

    protected PatternData(byte[] data) {
        this.deserialize(data);
    }
}
