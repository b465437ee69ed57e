/**
 * A patch whose type name is "AuxPercussion" and whose kind is 405.
 */
final class AuxPercussionPatch extends AbstractRow
{

	/**
	 * Builds the patch either from a channel, a name and three ints passed to AbstractRow with its
	 * type name, or from an existing TypedVector.
	 */
	protected AuxPercussionPatch(int channel, String name, int first, int second, int third)
	{
		super(channel, name, first, second, third, "AuxPercussion");
	}

	protected AuxPercussionPatch(TypedVector source)
	{
		super(source);
	}

	protected final int getKind()
	{
		return 405;
	}
}
