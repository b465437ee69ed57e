public final class DefaultPanel extends ListPanel
{
	/**
	 * Behaves exactly as ListPanel.
	 */
	protected DefaultPanel()
	{super();}
}
