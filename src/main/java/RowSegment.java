/*
 * A segment layout whose rows of values are read from element 23 of a section. buildRow returns
 * the row at the current position, either as stored or with each value passed through
 * PitchSpeller.spellNote using a shift. The last row in a non-zero mode uses length plus endOffset
 * as the shift, where length is phase minus the last degree; other rows use topOffset.
 */
import java.util.Vector;

public final class RowSegment extends SegmentLayout {

    protected int[][] rows;
    protected int[][] offsets;
    protected int length;

    protected RowSegment() {}

    protected void readHeader(Vector section, Vector part) {
        super.readHeader(section, part);
        // Element 23 of section holds the rows; applyLayout reads the same element into offsets.
        this.rows = (int[][]) section.elementAt(23);

        // Mode 0 skips computeLength; buildRow reads length only when mode is not 0.
        if (!ObjectCodec.abortFlag && this.mode == 0) {
            return;
        }

        this.computeLength(section);
    }

    protected final void computeLength(Vector section) {
        // Uses the last entry of degrees, which must not be empty.
        this.length = this.phase - super.degrees[super.degrees.length - 1];
    }

    protected final void applyLayout(Vector section) {
        this.offsets = (int[][]) section.elementAt(23);
    }

    protected final int[] buildRow() {
        int level = ObjectCodec.checkLevel;
        boolean flag = ObjectCodec.abortFlag;

        int rowVal;
        if (flag) {
            rowVal = this.topOffset;
        } else {
            // Rows that need no shift are returned as they are
            if (this.topOffset == 0 && (this.mode == 0 || this.position != this.rows.length - 1)) {
                // This is the stored array itself, so a caller that changes it changes rows.
                return this.rows[this.position];
            }

            if (this.mode != 0 && this.position == this.rows.length - 1) {
                // For length 5 and endOffset 2, each value is spelled with a shift of 7.
                rowVal = this.length + this.endOffset;
            } else {
                rowVal = this.topOffset;
            }
        }

        int rowLength = this.rows[this.position].length;
        int[] newRow = new int[rowLength];

        for (int i = 0; i < rowLength; i++) {
            if (flag) {
                return newRow;
            }
            newRow[i] = PitchSpeller.spellNote(this.rows[this.position][i], rowVal, false);
        }

        // Never returns unless checkLevel is 0
        while (level != 0) {
        }

        return newRow;
    }

    protected final int getCount() {
        return this.count;
    }

    protected final void reset() {
        super.reset();
        this.rows = null;
        this.offsets = null;
    }
}
