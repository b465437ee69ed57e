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
     * flags mark which entries of row rowSlot map to something other than -1 in the WeightedChoice at
     * mapSlot. dataRef is built from row poolSlot only if at least one entry does; otherwise it
     * keeps its prior value.
     */
    protected final void initFrom(int rowSlot, Vector data, int mapSlot, int poolSlot) {
        this.hasData = false;
        this.markUsed((int[])data.elementAt(rowSlot), ((WeightedChoice)data.elementAt(mapSlot)).indexMap());
        Object table = this;
        if (!ObjectCodec.abortFlag) {
            if (!this.hasData) {
                return;
            }
            table = data.elementAt(poolSlot);
        }
        this.dataRef = new IntTable(ArrayUtils.gather(this.getTable(), (int[])table));
    }

    /**
     * Throws NullPointerException while dataRef is null.
     */
    protected final int pickValue() {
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

    protected SerializableRecord(IntTable dataRef, boolean hasData, boolean[] flags) {
        this.dataRef = dataRef;
        this.hasData = hasData;
        this.flags = flags;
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
    protected final SerializableRecord release() {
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

    protected void markUsed(int[] indices, int[] indexMap) {
        boolean abort = ObjectCodec.abortFlag;
        int length;
        this.flags = new boolean[length = indices.length];
        for (int i = 0; i < length; ++i) {
            // Each value in indices is an index into indexMap. An index out of range throws.
            if (indexMap[indices[i]] != -1) {
                this.hasData = true;
                this.flags[i] = true;
            }
            if (abort) break;
        }
    }

    /**
     * setup runs after initFrom, so an override sees the filled fields.
     */
    protected SerializableRecord(int rowSlot, Vector data, int mapSlot, int poolSlot) {
        this.initFrom(rowSlot, data, mapSlot, poolSlot);
        this.setup();
    }

    protected SerializableRecord(byte[] bytes) {
        this.deserialize(bytes);
    }
}
