import java.util.Vector;

public final class VectorList extends FilteredVector{
	protected VectorList(int capacity) {}
	protected VectorList() {}
	protected VectorList(Vector vector) { super(vector); }
	/**
	 * Always returns 504, whatever the list holds.
	 */
	protected final int kind(){ return 504; }
	protected final Object copy() { return copyTo(new VectorList()); }
}
