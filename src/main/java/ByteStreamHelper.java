import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Subclasses supply writeData and readData. Serialize writes a UTF header string followed by that
 * data. Every IOException is swallowed, so failures show up only as missing bytes or default read
 * values.
 */
public abstract class ByteStreamHelper {

	protected ByteArrayOutputStream byteOut;
	protected DataOutputStream dataOut;
	protected DataInputStream dataIn;
	public static int counter;

	protected final void writeUTF(String s) {
		try
		{
			// Each call starts a new buffer, so writeUTF has to come before writeData. Anything
			// written to the previous buffer is dropped.
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeUTF(s);
		}
		catch(IOException ex)
		{
		}
	}

	// Closes the write stream pair (byteOut + dataOut) and drops both.
	protected final void endWrite() {
		int i = counter;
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
		// counter is bumped only when StreamSerializer.bytesWritten is nonzero when a write ends.
		if(StreamSerializer.bytesWritten != 0)
		{
			i++;
			counter = i;
		}
	}

	protected final void beginRead(byte[] abyte0) {
		try
		{
			dataIn = new DataInputStream(new ByteArrayInputStream(abyte0));
			// The header string is read and discarded, so readData starts at the first subclass
			// field.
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
	public static final byte[] serialize(String s, ByteStreamHelper lb)
	{
		byte abyte0[] = null;
		if(lb != null)
		{
			lb.writeUTF(s);
			lb.writeData();
			// The bytes must be taken here, before endWrite sets byteOut to null.
			abyte0 = lb.byteOut.toByteArray();
			lb.endWrite();
		}
		return abyte0;
	}

	protected final void deserialize(byte[] abyte0) {
		beginRead(abyte0);
		readData();
		endRead();
	}

	// Common writers wrapped in try/catch. Field-read wrappers mirror them.
	protected final void writeInt(int i) {
		try
		{
			dataOut.writeInt(i);
		}
		catch(IOException ex)
		{
		}
	}

	protected final int readInt() {
		try
		{
			return dataIn.readInt();
		}
		catch(IOException ex)
		{
		}
		// A failed read gives -1, which looks the same as a stored -1. The other readers fall back
		// to false, null and -1.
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

	protected final void writeString(String s) {
		try
		{
			dataOut.writeUTF(s);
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

	protected final void writeDouble(double d) {
		try
		{
			dataOut.writeDouble(d);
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

	protected final void writeDoubles(double[] ad) {
		int i = counter;
		// The length goes first, and readDoubles uses it to size its array.
		writeInt(ad.length);
		for(int j = 0; j < ad.length; j++)
		{
			writeDouble(ad[j]);
			if(i != 0)
			{
				break;
			}
		}
	}

	protected final double[] readDoubles() {
		int j = counter;
		int k = readInt();
		double[] ad = new double[k];
		for(int l = 0; l < k; l++)
		{
			if(j != 0)
			{
				return ad;
			}
			ad[l] = readDouble();
			if(j != 0)
			{
				StreamSerializer.bytesWritten++;
				break;
			}
		}
		return ad;
	}

	protected abstract void writeData();

	protected abstract void readData();
}
