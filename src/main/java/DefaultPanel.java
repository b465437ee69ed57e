public final class DefaultPanel extends PatternTrackFollower
{
	/**
	 * Behaves exactly as PatternTrackFollower.
	 */
	protected DefaultPanel()
	{super();}
}
