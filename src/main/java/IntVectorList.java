/*
 * A FilteredVector subclass that reports kind 501; copy hands a fresh, empty IntVectorList to the
 * inherited copyTo to fill.
 */
import java.util.Vector;

public final class IntVectorList extends FilteredVector {
    protected final int kind() {
        return 501;
    }

    protected final Object copy() {
        return copyTo(new IntVectorList());
    }

    protected IntVectorList(Vector source) {
        super(source);
    }

    protected IntVectorList(int value) {
    }

    protected IntVectorList() {
    }
}
