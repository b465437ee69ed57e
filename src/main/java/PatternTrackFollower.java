/*
 * A BaseSequence whose items become a PatternTrack over the inherited block each time they are
 * set.
 */
import java.util.Vector;

public class PatternTrackFollower extends BaseSequence
{
	protected PatternTrackFollower()
	{super();}
	
	/**
	 * Replaces any current track with one built from block and these items.
	 */
	protected final void setItems(Vector items)
	{current = new PatternTrack(block, items);}
	
	/**
	 * Selection has no effect in this panel.
	 */
	protected final void onSelect(int index)
	{}
}
