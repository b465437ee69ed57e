/*
 * Fixes two things for its subclasses: the TableRecordBase constructor always gets the int at data
 * element 33, and getBaseDuration is final so no subclass can change it.
 */
import java.util.Vector;

public abstract class ScaledTableRecord extends TableRecordBase {

	protected ScaledTableRecord ( int index, Vector data, int[] indices )
	{
		// The last argument comes from element 33 of data.
		super( index, data, indices, ArrayUtils.getIntAt( data, 33 ) );
	}


	protected ScaledTableRecord ()
	{
	}


	/**
	 * Every subclass reads the same shared SongPlayer.noteRate.
	 */
	protected final int getBaseDuration ()
	{
		return SongPlayer.noteRate;
	}
}
