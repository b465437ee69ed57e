import java.util.Vector;

public class ListPanel extends BaseSequence
{
	protected ListPanel()
	{super();}
	
	/**
	 * Replaces any current track with one built from block and these items.
	 */
	protected final void setItems(Vector p_param)
	{current = new PatternTrack(block, p_param);}
	
	/**
	 * Selection has no effect in this panel.
	 */
	protected final void onSelect(int p_index)
	{}
}
