/*
 * A serializable record that maps positions through a repeating window. setLength picks a
 * multiplier and group from a value and sets limit and offset from base. mapValue redirects a
 * start value while the window is open, and computePosition returns either the cursor or a
 * step-aligned position. setup sets limit to -1, so the first mapValue with flags[mode] set picks
 * a length. writeExtra and readExtra must keep the same seven-field order.
 */
import java.util.Vector;

public final class CursorState extends SerializableRecord {
  private int index;
  private int cursor;
  private int limit;
  private int group;
  private int offset;
  private int base;
  private int step;

  protected CursorState(int id, Vector entries, int firstKey, int secondKey, int step) {
    super(id, entries, firstKey, secondKey);
    this.step = step;
  }

  protected CursorState(int index, int cursor, int limit, int group, int offset, int base,
      int step, IntTable dataRef, boolean hasData, boolean[] flags) {
    this.index = index;
    this.cursor = cursor;
    this.limit = limit;
    this.group = group;
    this.offset = offset;
    this.base = base;
    this.step = step;
    this.dataRef = dataRef;
    this.hasData = hasData;
    this.flags = flags;
  }

  protected final int[] getTable() {
    return SongFormTables.cursorTable;
  }

  protected final void setup() {
    limit = -1;
  }

  /**
   * Records pos as base. While limit is ahead of base, group 0 jumps to limit once offset is
   * reached, and group 1 returns offset until it is reached, then the stored index. When limit is
   * reached and flags[mode] is set, a new length is picked.
   */
  protected final int mapValue(int start, int mode, int pos) {
    boolean alternate = ObjectCodec.abortFlag;
    base = pos;
    if (alternate) {
      if (limit > base && group <= 1) {
        cursor = limit;
      }
      return start;
    }

    if (limit <= base && flags[mode]) {
      setLength(start);
    }

    if (limit > base) {
      if (group == 0) {
        if (offset <= base) {
          start = limit;
        }
      } else if (group == 1) {
        start = offset > base ? offset : this.index;
      }

      if (offset <= base) {
        cursor = limit;
      }
    }

    return start;
  }

  protected final void setLength(int start) {
    boolean alternate = ObjectCodec.abortFlag;
    int val = start;
    if (!alternate) {
      // Values below 24 are replaced by a table pick; 24 or more becomes 0, which gives group 0
      // and multiplier 1.
      val = val < 24 ? dataRef.pickValue() : 0;
    }

    // For example, start 10 and val 7 give multiplier 2, group 2 and length 20. With step 8 that
    // rounds up to 24, so limit becomes base + 24.
    int multiplier = val % 3 + 1;
    this.group = val / 3;
    int length = start * multiplier;
    length = ((length - 1) / step + 1) * step;
    limit = base + length;

    // Group 0 places offset start*multiplier after base; any other group places it that far before
    // limit.
    if (!alternate && this.group == 0) {
      offset = base + start * multiplier;
    } else {
      offset = limit - start * multiplier;
    }

    cursor = offset;
    index = start;
  }

  protected final int computePosition(int position) {
    boolean alternate = ObjectCodec.abortFlag;
    int result = limit;
    if (!alternate) {
      if (limit <= base) {
        // Position -1 takes SongPlayer.noteLength; any other position is counted in steps from
        // base.
        if (position == -1) {
          cursor = SongPlayer.noteLength;
        } else {
          cursor = base + position * step;
        }
      }
      result = cursor;
    }
    return result;
  }

  protected final Object copyState() {
    // dataRef goes through copy() and flags through ArrayUtils.copyBooleans; a null dataRef stays null.
    return new CursorState(index, cursor, limit, group, offset, base, step,
        dataRef != null ? (IntTable) dataRef.copy() : null, hasData, ArrayUtils.copyBooleans(flags));
  }

  protected final void writeExtra() {
    writeInt(index);
    writeInt(cursor);
    writeInt(limit);
    writeInt(group);
    writeInt(offset);
    writeInt(base);
    writeInt(step);
  }

  protected final void readExtra() {
    index = readInt();
    cursor = readInt();
    limit = readInt();
    group = readInt();
    offset = readInt();
    base = readInt();
    step = readInt();
  }

  protected CursorState(byte[] data) {
    deserialize(data);
  }
}
