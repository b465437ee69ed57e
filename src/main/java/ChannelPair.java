import java.util.Vector;

public final class ChannelPair extends TableRecordBase {
  protected ChannelPair(int clef, Vector channel) {
    super(clef, channel, SongFormTables.channelTable, 1);
  }

  protected ChannelPair(IntTable clef, IntTable trackData, int instrument) {
    table = clef;
    this.noteData = trackData;
    this.scale = instrument;
  }

  /**
   * Both tables go through copy(), so neither table nor noteData may be null.
   */
  protected final Object snapshot() {
    return new ChannelPair((IntTable) table.copy(), (IntTable) noteData.copy(), scale);
  }

  /**
   * The same kind code is returned for every ChannelPair.
   */
  protected final int kind() {
    return 103;
  }

  /**
   * No fields beyond the base record are written or read.
   */
  protected final void onWrite() {}

  protected final void onRead() {}

  protected ChannelPair(byte[] data) {
    deserialize(data);
  }
}
