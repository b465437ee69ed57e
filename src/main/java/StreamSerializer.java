/*
 * Base for objects that turn themselves into and out of byte arrays through Java Data streams.
 * serialize runs beginWrite, which makes a fresh buffer and writes a UTF header, then the
 * subclass's writeState. It takes the bytes and calls endWrite, which closes and nulls the writer.
 * deserialize runs beginRead, which wraps the bytes and skips the header, then readState, then
 * endRead. The writer exists only between beginWrite and endWrite, and the reader only between
 * beginRead and endRead. The helpers must be called inside those windows, or they dereference
 * null. IOExceptions are swallowed: writes are dropped, and reads return -1, false or null
 * instead.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class StreamSerializer {
    protected ByteArrayOutputStream byteBuffer;
    protected DataOutputStream dataWriter;
    protected DataInputStream dataReader;
    public static int bytesWritten = 0;
    public static int bytesRead = 0;

    /**
     * The finally block nulls both fields even if a close fails, leaving the object ready for the
     * next beginWrite.
     */
    protected final void endWrite() {
        try {
            this.byteBuffer.close();
            this.dataWriter.close();
        }
        catch (IOException e) {
            return;
        }
        finally {
            this.dataWriter = null;
            this.byteBuffer = null;
        }
    }

    /**
     * A failed read, including end of stream, returns -1, which cannot be told apart from a stored
     * -1.
     */
    protected final int readInt() {
        try {
            return this.dataReader.readInt();
        }
        catch (IOException e) {
            return -1;
        }
    }

    protected final long readLong() {
        try {
            return this.dataReader.readLong();
        }
        catch (IOException e) {
            return -1L;
        }
    }

    protected final boolean readBoolean() {
        try {
            return this.dataReader.readBoolean();
        }
        catch (IOException e) {
            return false;
        }
    }

    protected final String readString() {
        try {
            return this.dataReader.readUTF();
        }
        catch (IOException e) {
            return null;
        }
    }

    /**
     * The format is an int length followed by that many ints, and a length of -1 means null. If
     * the stream ends partway through, the partly filled array is returned with zeros in the
     * unread slots. Any other negative length throws NegativeArraySizeException, which is not
     * caught here.
     */
    protected final int[] readIntArray() {
        boolean abort = ObjectCodec.abortFlag;
        int[] values = null;
        try {
            int length = this.dataReader.readInt();
            // a length of -1 stands for a null array
            if (!abort && length == -1) {
                return null;
            }
            values = new int[length];
            for (int i = 0; i < length; ++i) {
                values[i] = this.dataReader.readInt();
                if (abort) break;
            }
        }
        catch (IOException e) {
            // keep what was read so far
        }
        return values;
    }

    /**
     * For the header "ab", the output starts with a two-byte length of 2 and the two characters,
     * followed by whatever writeState wrote.
     */
    protected static final byte[] serialize(String header, StreamSerializer serializer) {
        boolean abort = ObjectCodec.abortFlag;
        if (!abort) {
            if (serializer == null) {
                return null;
            }
            serializer.beginWrite(header);
            serializer.writeState();
        }
        // The bytes must be taken before endWrite sets byteBuffer to null.
        byte[] bytes = serializer.byteBuffer.toByteArray();
        serializer.endWrite();
        return bytes;
    }

    /**
     * The bytes must start with a UTF header as beginWrite writes it, and readState must read
     * fields in the same order writeState wrote them.
     */
    protected final void deserialize(byte[] bytes) {
        this.beginRead(bytes);
        this.readState();
        this.endRead();
    }

    protected final void writeInt(int value) {
        try {
            this.dataWriter.writeInt(value);
        }
        catch (IOException e) {
            // ignored
        }
    }

    protected final void writeLong(long value) {
        try {
            this.dataWriter.writeLong(value);
        }
        catch (IOException e) {
            // ignored
        }
    }

    protected final void writeBoolean(boolean value) {
        try {
            this.dataWriter.writeBoolean(value);
        }
        catch (IOException e) {
            // ignored
        }
    }

    protected final void writeString(String value) {
        try {
            this.dataWriter.writeUTF(value);
        }
        catch (IOException e) {
            // ignored
        }
    }

    /**
     * For example, {7, 8} is written as the three ints 2, 7, 8, which is 12 bytes, while a null
     * array is written as the single int -1.
     */
    protected final void writeIntArray(int[] values) {
        boolean abort = ObjectCodec.abortFlag;
        try {
            if (abort || values != null) {
                int length = values.length;
                this.dataWriter.writeInt(length);
                for (int i = 0; i < length; ++i) {
                    this.dataWriter.writeInt(values[i]);
                    if (abort) {
                        return;
                    }
                }
                if (!abort) {
                    return;
                }
            }
            // -1 marks a null array
            this.dataWriter.writeInt(-1);
        }
        catch (IOException e) {
            // ignored
        }
    }

    /**
     * Writes the row count and then each row through writeIntArray, so null rows survive as -1. A
     * null rows argument throws NullPointerException, which this catch does not handle.
     */
    protected final void writeIntMatrix(int[][] rows) {
        boolean abort = ObjectCodec.abortFlag;
        int count;
        try {
            count = rows.length;
            this.dataWriter.writeInt(count);
        }
        catch (IOException e) {
            return;
        }
        for (int i = 0; i < count; ++i) {
            this.writeIntArray(rows[i]);
            if (abort) {
                return;
            }
        }
    }

    /**
     * Returns null if the count cannot be read. Rows stored as -1 come back as null elements.
     */
    protected final int[][] readIntMatrix() {
        boolean abort = ObjectCodec.abortFlag;
        int[][] rows = null;
        int count;
        try {
            count = this.dataReader.readInt();
            rows = new int[count][];
        }
        catch (IOException e) {
            return rows;
        }
        for (int i = 0; i < count; ++i) {
            rows[i] = this.readIntArray();
            if (abort) break;
        }
        return rows;
    }

    protected abstract void writeState();

    protected abstract void readState();

    /**
     * Each call starts a new buffer, so bytes from an earlier write never carry over.
     */
    protected final void beginWrite(String header) {
        try {
            this.byteBuffer = new ByteArrayOutputStream();
            this.dataWriter = new DataOutputStream(this.byteBuffer);
            this.dataWriter.writeUTF(header);
        }
        catch (IOException e) {
            // ignored
        }
    }

    /**
     * The header is read and thrown away, and its content is never checked.
     */
    protected final void beginRead(byte[] bytes) {
        try {
            this.dataReader = new DataInputStream(new ByteArrayInputStream(bytes));
            this.dataReader.readUTF();
        }
        catch (IOException e) {
            // ignored
        }
    }

    protected final void endRead() {
        try {
            this.dataReader.close();
        }
        catch (IOException e) {
            return;
        }
        finally {
            this.dataReader = null;
        }
    }

    /**
     * Writes a four-byte length and then the raw bytes, so three bytes take 7 bytes in all. A null
     * array becomes the length -1 with no data following.
     */
    protected final void writeBytes(byte[] bytes) {
        boolean abort = ObjectCodec.abortFlag;
        try {
            if (!abort) {
                // -1 marks a null array
                int length = bytes == null ? -1 : bytes.length;
                this.dataWriter.writeInt(length);
                if (length != -1) {
                    this.dataWriter.write(bytes);
                }
            } else {
                this.dataWriter.write(bytes);
            }
        }
        catch (IOException e) {
            // ignored
        }
    }

    /**
     * Mirrors writeBytes. If the stream holds fewer bytes than the stored length, the tail of the
     * returned array stays zero.
     */
    protected final byte[] readBytes() {
        byte[] bytes = null;
        try {
            int length = this.dataReader.readInt();
            if (!ObjectCodec.abortFlag && length == -1) {
                return null;
            }
            bytes = new byte[length];
            this.dataReader.read(bytes);
        }
        catch (IOException e) {
            // keep what was read so far
        }
        return bytes;
    }
}
