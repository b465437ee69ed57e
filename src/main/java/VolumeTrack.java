import java.util.Vector;

public final class VolumeTrack extends FlagTable
{
	protected int level;

	protected VolumeTrack(int index, Vector data)
	{
		super(index, data);
		// level is the element right after index, so index 2 reads element 3.
		level = ArrayUtils.getIntAt(data, index + 1);
	}

	protected VolumeTrack(int level, IntTable data, boolean flag)
	{
		this.level = level;
		this.data = data;
		this.flag = flag;
	}

	protected int getLevel()
	{
		return level;
	}

	/*
	 * Copies this track, including level, data, and flag values.
	 */
	protected final Object snapshot()
	{
		// level and flag are copied by value, and data is copied through copy().
		return new VolumeTrack(level, (IntTable) data.copy(), flag);
	}

	protected final int kind()
	{
		return 111;
	}

	/*
	 * Writes the level value into the output.
	 */
	protected final void writeExtra()
	{
		// readExtra must read the same single int.
		writeInt(level);
	}

	protected final void readExtra()
	{
		level = readInt();
	}

	protected VolumeTrack(byte data[])
	{
		deserialize(data);
	}
}
