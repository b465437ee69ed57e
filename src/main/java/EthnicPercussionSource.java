/**
 * Turns each three-value row into a PercussionInstrument; the pool itself is filled from
 * serialized bytes.
 */
public final class EthnicPercussionSource extends PresetPool
{
	protected EthnicPercussionSource(byte[] data)
	{
		deserialize(data);
	}

	protected final TypedVector buildItem(int[] values)
	{
		// Each row becomes one instrument with an empty name. values must hold at least three
		// entries.
		return new PercussionInstrument(9, "", values[0], values[1], values[2]);
	}
}
