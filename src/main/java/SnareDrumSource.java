/**
 * Preset pool that restores itself from serialized bytes and turns each int record into a
 * SnareDrum built from its first three values.
 */
final class SnareDrumSource extends PresetPool
{

	protected SnareDrumSource(byte data[])
	{
		deserialize(data);
	}

	/**
	 * Every item is a SnareDrum on channel 9 with an empty name, so values needs at least three
	 * entries.
	 */
	protected final TypedVector buildItem(int values[])
	{
		return new SnareDrum(9, "", values[0], values[1], values[2]);
	}
}
