/*
 * A FilteredVector of kind 504: copy fills a new empty StringSlots through copyTo, and the Vector
 * constructor wraps an existing list.
 */
import java.util.Vector;

public final class StringSlots extends FilteredVector{
	protected StringSlots(int partIndex) {}
	protected StringSlots() {}
	protected StringSlots(Vector vector) { super(vector); }
	/**
	 * Always returns 504, whatever the list holds.
	 */
	protected final int kind(){ return 504; }
	protected final Object copy() { return copyTo(new StringSlots()); }
}
