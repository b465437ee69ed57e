/*
 * A table record of kind 103 that pairs a channel table with note data and a scale. It is built
 * from a vector entry against SongFormTables.channelTable, from two tables, or from serialized
 * bytes, and snapshot copies both tables.
 */
import java.util.Vector;

public final class ChannelPair extends TableRecordBase {
  protected ChannelPair(int index, Vector entries) {
    super(index, entries, SongFormTables.channelTable, 1);
  }

  protected ChannelPair(IntTable tableData, IntTable noteData, int scale) {
    table = tableData;
    this.noteData = noteData;
    this.scale = scale;
  }

  /**
   * Both tables go through copy(), so neither table nor noteData may be null.
   */
  protected final Object snapshot() {
    return new ChannelPair((IntTable) table.copy(), (IntTable) noteData.copy(), scale);
  }

  protected final int kind() {
    return 103;
  }

  protected final void onWrite() {}

  protected final void onRead() {}

  protected ChannelPair(byte[] data) {
    deserialize(data);
  }
}
