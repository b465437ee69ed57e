public abstract class AbstractRow extends TypedVector
{

	protected AbstractRow()
	{
		super();
	}

	protected AbstractRow(int idx, String label, int addend, int periodOffset, int sizeLevel, String ret)
	{
		// The label field takes ret; the label argument goes into slot 1.
		this.label = ret;
		// Five slots hold idx, label, addend, periodOffset and sizeLevel at 0 to 4.
		setSize(5);
		ArrayUtils.setIntAt(this, 0, idx);
		setElementAt(label, 1);
		ArrayUtils.setIntAt(this, 2, addend);
		ArrayUtils.setIntAt(this, 3, periodOffset);
		ArrayUtils.setIntAt(this, 4, sizeLevel);
	}

	// Build from another row
	protected AbstractRow(TypedVector curr)
	{
		super(curr);
	}

}
