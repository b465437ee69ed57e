import java.util.Vector;

public class SerializableRecord
extends ObjectCodec {
    protected IntTable dataRef;
    protected boolean hasData;
    protected boolean[] flags;

    protected void writeExtra() {
    }

    protected void readExtra() {
    }

    /**
     * flags mark which entries of row n map to something other than -1 in the CommandRow at n2.
     * dataRef is built from row n3 only if at least one entry does; otherwise it keeps its prior
     * value.
     */
    protected final void initFrom(int n, Vector vector, int n2, int n3) {
        this.hasData = false;
        this.markUsed((int[])vector.elementAt(n), ((CommandRow)vector.elementAt(n2)).indexMap());
        Object table = this;
        if (!ObjectCodec.abortFlag) {
            if (!this.hasData) {
                return;
            }
            table = vector.elementAt(n3);
        }
        this.dataRef = new IntTable(ArrayUtils.gather(this.getTable(), (int[])table));
    }

    /**
     * Throws NullPointerException while dataRef is null.
     */
    protected final int size() {
        return this.dataRef.pickValue();
    }

    protected int[] getTable() {
        return SongFormTables.defaultPool;
    }

    protected Object copyState() {
        return new SerializableRecord(this.dataRef != null ? (IntTable)this.dataRef.copy() : null, this.hasData, ArrayUtils.copyBooleans(this.flags));
    }

    protected SerializableRecord() {
    }

    protected SerializableRecord(IntTable intTable, boolean bl, boolean[] blArray) {
        this.dataRef = intTable;
        this.hasData = bl;
        this.flags = blArray;
    }

    /**
     * readState expects this same order: dataRef, hasData, flags, then the extras.
     */
    protected final void writeState() {
        // A null dataRef makes serialize return null, which writeBytes stores as -1.
        this.writeBytes(StreamSerializer.serialize("", this.dataRef));
        this.writeBoolean(this.hasData);
        this.writeBooleanArray(this.flags);
        this.writeExtra();
    }

    /**
     * flags are always dropped. dataRef is cleared only when present. Always returns null.
     */
    protected final SerializableRecord compact() {
        this.flags = null;
        if (!ObjectCodec.abortFlag) {
            if (this.dataRef == null) {
                return null;
            }
        }
        this.dataRef = this.dataRef.clear();
        return null;
    }

    protected final void readState() {
        this.dataRef = IntTable.fromBytes(this.readBytes());
        this.hasData = this.readBoolean();
        this.flags = this.readBooleanArray();
        this.readExtra();
    }

    protected void setup() {
    }

    protected void markUsed(int[] nArray, int[] nArray2) {
        boolean bl = ObjectCodec.abortFlag;
        int n;
        this.flags = new boolean[n = nArray.length];
        for (int n2 = 0; n2 < n; ++n2) {
            // Each value in nArray is an index into nArray2. An index out of range throws.
            if (nArray2[nArray[n2]] != -1) {
                this.hasData = true;
                this.flags[n2] = true;
            }
            if (bl) break;
        }
    }

    /**
     * setup runs after initFrom, so an override sees the filled fields.
     */
    protected SerializableRecord(int n, Vector vector, int n2, int n3) {
        this.initFrom(n, vector, n2, n3);
        this.setup();
    }

    protected SerializableRecord(byte[] byArray) {
        this.deserialize(byArray);
    }
}
