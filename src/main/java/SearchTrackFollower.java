/**
 * Final subclass that adds no state; its protected constructor only delegates upward.
 */
public final class SearchTrackFollower extends PatternTrackFollower
{
	/**
	 * Behaves exactly as PatternTrackFollower.
	 */
	protected SearchTrackFollower()
	{super();}
}
