/*
 * A list of slots that toVector walks in place, calling closeAt or loadAt on each WeightedChoice
 * element according to its index, then returning the list itself. copy builds an empty list and
 * fills it through copyTo, and kind reports 500.
 */
import java.util.Vector;

public final class ItemList extends VectorBacked {

    protected ItemList(int num) {
        this.setSize(59);
    }

    protected ItemList() {
    }

    protected ItemList(Vector list) {
        super(list);
    }

    /**
     * Indices 0 to 27 and 50 upward go to loadAt. When abortFlag is set, the walk stops at the
     * first element.
     */
    protected final Vector toVector() {
        boolean flag = ObjectCodec.abortFlag;
        int level = ObjectCodec.checkLevel;
        int size = this.size();
        int i = 0;

        while (true) {
            if (i >= size) {
                if (level == 0) {
                    return this;
                }
                this.closeAt(i);
                ++i;
                continue;
            }

            if (flag) {
                return this;
            }

            // Indices 49, 55 and 57 are skipped; 28 to 48 are handled apart from the rest
            if (this.elementAt(i) instanceof WeightedChoice && i != 49 && i != 55 && i != 57) {
                if (i >= 28 && i <= 49) {
                    this.closeAt(i);
                } else {
                    this.loadAt(i);
                }
            }

            ++i;
        }
    }

    protected final int kind() {
        return 500;
    }

    protected final Object copy() {
        return this.copyTo(new ItemList());
    }
}
