/*
 * Base for step sequences built either from a value list or from a TableBlock. Each constructor
 * loads the subclass data first and then derives count, the number of stride-long steps that cover
 * the length given by values 10 and 11. writeState and readState move the three shared fields
 * through the AbstractCursor int stream, before the subclass extras.
 */
import java.util.Vector;

public abstract class StepSequence extends AbstractCursor {

    protected int count;
    protected int stride;
    protected int kind;

    protected StepSequence(Vector vals, Vector meta, int kind) {
        this.kind = kind;
        // loadFrom runs before computeTotal, so it must set a nonzero stride; a zero stride throws
        // ArithmeticException.
        this.loadFrom(vals, meta);
        this.computeTotal(vals);
    }

    protected StepSequence(TableBlock table, Vector refs) {
        // kind is taken from the table before loadFromStream runs, so it is already set during
        // that call.
        this.kind = table.getKind();
        this.loadFromStream(table, refs);
        this.computeTotal(refs);
    }

    /**
     * Leaves every field at 0, so readState or a subclass must fill them.
     */
    protected StepSequence() {
    }

    private final void computeTotal(Vector vals) {
        // Ceiling division of value 10 times value 11 times 24 by stride. Values 4 and 3 with
        // stride 5 give 288, and (287) / 5 + 1 = 58.
        this.count = (ArrayUtils.getIntAt(vals, 10) * ArrayUtils.getIntAt(vals, 11) * 24 - 1) / this.stride + 1;
    }

    protected final int getKind() {
        return this.kind;
    }

    /**
     * Field order must match readState: count, stride, kind, then the extras.
     */
    protected final void writeState() {
        this.writeInt(this.count);
        this.writeInt(this.stride);
        this.writeInt(this.kind);
        this.writeExtra();
    }

    protected final void readState() {
        this.count = this.readInt();
        this.stride = this.readInt();
        this.kind = this.readInt();
        this.readExtra();
    }

    protected abstract void writeExtra();

    protected abstract void readExtra();

    protected abstract void loadFrom(Vector vals, Vector meta);

    protected abstract void loadFromStream(TableBlock table, Vector refs);
}
