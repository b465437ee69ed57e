public abstract class AbstractRow extends TypedVector
{

	protected AbstractRow()
	{
		super();
	}

	protected AbstractRow(int channel, String name, int first, int second, int third, String label)
	{
		// The label field takes label; the name argument goes into slot 1.
		this.label = label;
		// Five slots hold channel, name, first, second and third at 0 to 4.
		setSize(5);
		ArrayUtils.setIntAt(this, 0, channel);
		setElementAt(name, 1);
		ArrayUtils.setIntAt(this, 2, first);
		ArrayUtils.setIntAt(this, 3, second);
		ArrayUtils.setIntAt(this, 4, third);
	}

	// Build from another row
	protected AbstractRow(TypedVector source)
	{
		super(source);
	}

}
