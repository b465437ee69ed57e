import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Data starts with a UTF header string, followed by the fields writeState puts out, which
 * readState must read back in the same order. I/O errors are swallowed. Readers then return -1,
 * -1L, false or null instead.
 */
public abstract class StreamSerializer {
    protected ByteArrayOutputStream byteBuffer;
    protected DataOutputStream dataWriter;
    protected DataInputStream dataReader;
    public static int bytesWritten = 0;
    public static int bytesRead = 0;

    /**
     * Both streams are dropped even when closing fails, so the next beginWrite starts over.
     */
    protected final void endWrite() {
        try {
            this.byteBuffer.close();
            this.dataWriter.close();
        }
        catch (IOException iOException) {
            return;
        }
        finally {
            this.dataWriter = null;
            this.byteBuffer = null;
        }
    }

    /**
     * A short stream returns -1, which looks the same as a stored -1.
     */
    protected final int readInt() {
        try {
            return this.dataReader.readInt();
        }
        catch (IOException iOException) {
            return -1;
        }
    }

    protected final long readLong() {
        try {
            return this.dataReader.readLong();
        }
        catch (IOException iOException) {
            return -1L;
        }
    }

    protected final boolean readBoolean() {
        try {
            return this.dataReader.readBoolean();
        }
        catch (IOException iOException) {
            return false;
        }
    }

    protected final String readString() {
        try {
            return this.dataReader.readUTF();
        }
        catch (IOException iOException) {
            return null;
        }
    }

    protected final int[] readIntArray() {
        boolean bl = ObjectCodec.abortFlag;
        int[] nArray = null;
        try {
            int n = this.dataReader.readInt();
            // a length of -1 stands for a null array
            if (!bl && n == -1) {
                return null;
            }
            // A negative length other than -1 throws NegativeArraySizeException, which this catch
            // does not handle.
            nArray = new int[n];
            for (int n2 = 0; n2 < n; ++n2) {
                nArray[n2] = this.dataReader.readInt();
                if (bl) break;
            }
        }
        catch (IOException iOException) {
            // keep what was read so far
        }
        return nArray;
    }

    /**
     * Returns null for a null serializer. Otherwise it writes the header, then the fields.
     */
    protected static final byte[] serialize(String string, StreamSerializer streamSerializer) {
        boolean bl = ObjectCodec.abortFlag;
        if (!bl) {
            if (streamSerializer == null) {
                return null;
            }
            streamSerializer.beginWrite(string);
            streamSerializer.writeState();
        }
        // Must come before endWrite, which sets byteBuffer to null.
        byte[] byArray = streamSerializer.byteBuffer.toByteArray();
        streamSerializer.endWrite();
        return byArray;
    }

    /**
     * Fixed order: beginRead skips the header, readState takes the fields, endRead closes the
     * stream.
     */
    protected final void deserialize(byte[] byArray) {
        this.beginRead(byArray);
        this.readState();
        this.endRead();
    }

    protected final void writeInt(int n) {
        try {
            this.dataWriter.writeInt(n);
        }
        catch (IOException iOException) {
            // ignored
        }
    }

    protected final void writeLong(long l) {
        try {
            this.dataWriter.writeLong(l);
        }
        catch (IOException iOException) {
            // ignored
        }
    }

    protected final void writeBoolean(boolean bl) {
        try {
            this.dataWriter.writeBoolean(bl);
        }
        catch (IOException iOException) {
            // ignored
        }
    }

    protected final void writeString(String string) {
        try {
            this.dataWriter.writeUTF(string);
        }
        catch (IOException iOException) {
            // ignored
        }
    }

    protected final void writeIntArray(int[] nArray) {
        boolean bl = ObjectCodec.abortFlag;
        try {
            // A non-null array is written as its length, then each element. An empty array writes
            // 0 and reads back as an empty array, not null.
            if (bl || nArray != null) {
                int n = nArray.length;
                this.dataWriter.writeInt(n);
                for (int n2 = 0; n2 < n; ++n2) {
                    this.dataWriter.writeInt(nArray[n2]);
                    if (bl) {
                        return;
                    }
                }
                if (!bl) {
                    return;
                }
            }
            // -1 marks a null array
            this.dataWriter.writeInt(-1);
        }
        catch (IOException iOException) {
            // ignored
        }
    }

    /**
     * Layout is the row count, then each row as writeIntArray writes it, so rows may be null or
     * differ in length. A null matrix throws NullPointerException.
     */
    protected final void writeIntMatrix(int[][] nArray) {
        boolean bl = ObjectCodec.abortFlag;
        int n;
        try {
            n = nArray.length;
            this.dataWriter.writeInt(n);
        }
        catch (IOException iOException) {
            return;
        }
        for (int n2 = 0; n2 < n; ++n2) {
            this.writeIntArray(nArray[n2]);
            if (bl) {
                return;
            }
        }
    }

    protected final int[][] readIntMatrix() {
        boolean bl = ObjectCodec.abortFlag;
        int[][] nArray = null;
        int n;
        try {
            n = this.dataReader.readInt();
            // If the count cannot be read, null is returned.
            nArray = new int[n][];
        }
        catch (IOException iOException) {
            return nArray;
        }
        for (int n2 = 0; n2 < n; ++n2) {
            nArray[n2] = this.readIntArray();
            if (bl) break;
        }
        return nArray;
    }

    protected abstract void writeState();

    protected abstract void readState();

    protected final void beginWrite(String string) {
        try {
            this.byteBuffer = new ByteArrayOutputStream();
            this.dataWriter = new DataOutputStream(this.byteBuffer);
            this.dataWriter.writeUTF(string);
        }
        catch (IOException iOException) {
            // ignored
        }
    }

    /**
     * The header string is read and thrown away. Its value is never checked.
     */
    protected final void beginRead(byte[] byArray) {
        try {
            this.dataReader = new DataInputStream(new ByteArrayInputStream(byArray));
            this.dataReader.readUTF();
        }
        catch (IOException iOException) {
            // ignored
        }
    }

    protected final void endRead() {
        try {
            this.dataReader.close();
        }
        catch (IOException iOException) {
            return;
        }
        finally {
            this.dataReader = null;
        }
    }

    protected final void writeBytes(byte[] byArray) {
        boolean bl = ObjectCodec.abortFlag;
        try {
            if (!bl) {
                // -1 marks a null array
                int n = byArray == null ? -1 : byArray.length;
                this.dataWriter.writeInt(n);
                // An empty array writes 0 and no bytes.
                if (n != -1) {
                    this.dataWriter.write(byArray);
                }
            } else {
                this.dataWriter.write(byArray);
            }
        }
        catch (IOException iOException) {
            // ignored
        }
    }

    protected final byte[] readBytes() {
        byte[] byArray = null;
        try {
            int n = this.dataReader.readInt();
            if (!ObjectCodec.abortFlag && n == -1) {
                return null;
            }
            byArray = new byte[n];
            // read(byte[]) may return before filling the array. Unfilled bytes stay 0.
            this.dataReader.read(byArray);
        }
        catch (IOException iOException) {
            // keep what was read so far
        }
        return byArray;
    }
}
