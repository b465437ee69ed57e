/*
 * Serializes an object's fields to and from a byte array. serialize opens a fresh byte stream,
 * writes a UTF header, lets the subclass write its fields through writeData, takes the bytes and
 * then closes the streams. deserialize mirrors it: beginRead opens a stream over the bytes and
 * skips the header, readData reads the fields, and endRead closes the stream. The typed wrappers
 * swallow IOException, so a failed read returns -1, false, null or -1.0 instead. The stream fields
 * are shared between the begin and end calls, so one instance can run only one write or read at a
 * time.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class ByteStreamHelper {

	protected ByteArrayOutputStream byteOut;
	protected DataOutputStream dataOut;
	protected DataInputStream dataIn;
	public static int counter;

	/**
	 * Each call replaces byteOut and dataOut with a new pair, so no bytes from an earlier write
	 * are carried over.
	 */
	protected final void writeUTF(String header) {
		try
		{
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeUTF(header);
		}
		catch(IOException ex)
		{
		}
	}

	// Closes the write stream pair (byteOut + dataOut) and drops both.
	protected final void endWrite() {
		int count = counter;
		try
		{
			byteOut.close();
			dataOut.close();
		}
		catch(IOException ex)
		{
		}
		finally
		{
			dataOut = null;
			byteOut = null;
		}
		if(StreamSerializer.bytesWritten != 0)
		{
			count++;
			counter = count;
		}
	}

	protected final void beginRead(byte[] bytes) {
		try
		{
			dataIn = new DataInputStream(new ByteArrayInputStream(bytes));
			// The header is read and dropped so that readData starts at the first subclass field;
			// even an empty header takes its two length bytes.
			dataIn.readUTF();
		}
		catch(IOException ex)
		{
		}
	}

	protected final void endRead() {
		try
		{
			dataIn.close();
		}
		catch(IOException ex)
		{
			return;
		}
		finally
		{
			dataIn = null;
		}
	}

	// Writes the header string and the subclass data; null when no helper is given.
	public static final byte[] serialize(String header, ByteStreamHelper helper)
	{
		byte bytes[] = null;
		if(helper != null)
		{
			helper.writeUTF(header);
			helper.writeData();
			// The bytes must be copied out before endWrite, because endWrite nulls byteOut.
			bytes = helper.byteOut.toByteArray();
			helper.endWrite();
		}
		return bytes;
	}

	protected final void deserialize(byte[] bytes) {
		beginRead(bytes);
		readData();
		endRead();
	}

	// Common writers wrapped in try/catch. Field-read wrappers mirror them.
	protected final void writeInt(int value) {
		try
		{
			dataOut.writeInt(value);
		}
		catch(IOException ex)
		{
		}
	}

	/**
	 * A stored -1 can't be told apart from a failed read.
	 */
	protected final int readInt() {
		try
		{
			return dataIn.readInt();
		}
		catch(IOException ex)
		{
		}
		return -1;
	}

	protected final void writeBoolean(boolean flag) {
		try
		{
			dataOut.writeBoolean(flag);
		}
		catch(IOException ex)
		{
		}
	}

	protected final boolean readBoolean() {
		try
		{
			return dataIn.readBoolean();
		}
		catch(IOException ex)
		{
		}
		return false;
	}

	protected final void writeString(String value) {
		try
		{
			dataOut.writeUTF(value);
		}
		catch(IOException ex)
		{
		}
	}

	protected final String readString() {
		try
		{
			return dataIn.readUTF();
		}
		catch(IOException ex)
		{
		}
		return null;
	}

	protected final void writeDouble(double value) {
		try
		{
			dataOut.writeDouble(value);
		}
		catch(IOException ex)
		{
		}
	}

	protected final double readDouble() {
		try
		{
			return dataIn.readDouble();
		}
		catch(IOException ex)
		{
		}
		return -1D;
	}

	protected final void writeDoubles(double[] values) {
		int flow = counter;
		writeInt(values.length);
		for(int i = 0; i < values.length; i++)
		{
			writeDouble(values[i]);
			if(flow != 0)
			{
				break;
			}
		}
	}

	protected final double[] readDoubles() {
		int flow = counter;
		// The count comes first, as writeDoubles writes it before the values.
		int length = readInt();
		double[] values = new double[length];
		for(int i = 0; i < length; i++)
		{
			if(flow != 0)
			{
				return values;
			}
			values[i] = readDouble();
			if(flow != 0)
			{
				StreamSerializer.bytesWritten++;
				break;
			}
		}
		return values;
	}

	/**
	 * Subclasses write their fields here, and readData must read them back in the same order and
	 * types.
	 */
	protected abstract void writeData();

	protected abstract void readData();
}
