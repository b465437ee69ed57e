/*
 * Reads and writes tagged binary values for the stream serializer: vectors whose elements each
 * carry an int type tag, boolean arrays, and typed tables whose kind code fixes the field layout.
 * writeVector emits the element count, then for each element a tag followed by its payload,
 * written directly, as serialized bytes or as a nested vector. readVector reads the count,
 * presizes the vector with nulls and rebuilds each element by dispatching on the tag, so both
 * sides must agree on every tag value. Every method copies the shared static abortFlag and
 * checkLevel into locals on entry, so a change made during a call does not affect that call.
 */
import java.io.IOException;
import java.util.Vector;

/**
 * Uses dataReader, dataWriter and the readInt/writeInt, readBytes/writeBytes, serialize and string
 * helpers inherited from StreamSerializer.
 */
public abstract class ObjectCodec extends StreamSerializer
{
  protected final boolean[] readBooleanArray()
  {
    // Snapshots the shared static flags once, so the whole read sees one consistent setting.
    int level = checkLevel; boolean abort = abortFlag;
    int length = readInt();
    // A negative length makes the allocation throw NegativeArraySizeException, and a length of 0
    // returns an empty array without reading any more.
    boolean[] array = new boolean[length];
    for (int index = 0; index < length; index++) {
      if (abort) {
        // With the abort flag captured, the method returns an all-false array after consuming only
        // the length.
        return array;
      }
      array[index] = readBoolean();
    }
    // spins for as long as a check level is set
    while (level != 0) { }
    return array;
  }

  protected final Vector readVector()
  {
    boolean abort = abortFlag;
    // setSize fills every slot with null so setElementAt can target any index; tag -1 and any
    // unmatched tag leave that null in place.
    Vector vec = new Vector();

    try
    {
      // The count is read straight from dataReader, and a negative count makes setSize throw
      // ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
      int count = dataReader.readInt();
      vec.setSize(count);
      int index = 0;
      // The index test sits at the top of the loop, so a count of 0 returns the empty vector
      // before any tag is read.
      do {
        if (index >= count) {
          return vec;
        }
        int type = dataReader.readInt();
        if (abort) {
          return vec;
        }

        // Tags and payloads mirror writeVector: 3 int array, 0 int, -1 null, 8 and 5 byte-built
        // objects, 10 nested vector, 6 range, 2 boolean, 4 int matrix, 7 point pair, 1 string, 9
        // range table.
        if (type == 3) {
          vec.setElementAt(readIntArray(), index);
        } else if (type == 0) {
          ArrayUtils.setIntAt(vec, index, dataReader.readInt());
        } else if (type == -1) {
          // a null element leaves the slot empty
        } else if (type == 8) {
          vec.setElementAt(new NoteEvent(readBytes()), index);
        } else if (type == 5) {
          vec.setElementAt(new WeightedChoice(readBytes()), index);
        } else if ((type > 99) && (type < 200)) {
          if (type == 100) {
            vec.setElementAt(new PatternData(readBytes()), index);
          } else if (type == 101) {
            vec.setElementAt(new IntervalPartition(readBytes()), index);
          } else if (type == 102) {
            vec.setElementAt(new BlockPacket(readBytes()), index);
          } else if (type == 103) {
            vec.setElementAt(new ChannelPair(readBytes()), index);
          } else if (type == 104) {
            vec.setElementAt(new RecordCopy(readBytes()), index);
          } else if (type == 105) {
            vec.setElementAt(new PairNode(readBytes()), index);
          } else if (type == 106) {
            vec.setElementAt(new PairPacket(readBytes()), index);
          } else if (type == 107) {
            vec.setElementAt(new ListItem(readBytes()), index);
          } else if (type == 108) {
            vec.setElementAt(new ColorSet(readBytes()), index);
          } else if (type == 109) {
            vec.setElementAt(new StateBox(readBytes()), index);
          } else if (type == 110) {
            vec.setElementAt(new CopyableRecord(readBytes()), index);
          } else if (type == 111) {
            vec.setElementAt(new VolumeTrack(readBytes()), index);
          } else if (type == 112) {
            vec.setElementAt(new MelodyTrack(readBytes()), index);
          } else if (type == 113) {
            vec.setElementAt(new ScoreTrack(readBytes()), index);
          } else if (type == 114) {
            vec.setElementAt(new PatternTrack(readBytes()), index);
          } else if (type == 115) {
            vec.setElementAt(new NoteShiftLayer(readBytes()), index);
          } else if (type == 116) {
            vec.setElementAt(new TableSource(readBytes()), index);
          } else if (type == 117) {
            vec.setElementAt(new PatternState(readBytes()), index);
          }
        } else if (type == 10) {
          // Nested vectors use the same count-then-tagged-elements format, read recursively.
          vec.setElementAt(readVector(), index);
        } else if ((type > 499) && (type < 600)) {
          if (type == 500) {
            vec.setElementAt(new ItemList(readVector()), index);
          } else if (type == 501) {
            vec.setElementAt(new IntVectorList(readVector()), index);
          } else if (type == 502) {
            vec.setElementAt(new BassSlots(readVector()), index);
          } else if (type == 503) {
            vec.setElementAt(new ListBlock(readVector()), index);
          } else if (type == 504) {
            vec.setElementAt(new StringSlots(readVector()), index);
          } else if (type == 505) {
            vec.setElementAt(new DrumPatternSlots(readVector()), index);
          } else if (type == 506) {
            vec.setElementAt(new IntVector(readVector()), index);
          }
        } else if (type == 6) {
          vec.setElementAt(new IntRange(readBytes()), index);
        } else if (type == 2) {
          // The boolean is read without a byte block, matching writeBoolean on the writing side.
          vec.setElementAt(new Boolean(dataReader.readBoolean()), index);
        } else if (type == 4) {
          vec.setElementAt(readIntMatrix(), index);
        } else if ((type > 199) && (type < 300)) {
          if (type == 200) {
            vec.setElementAt(new RhythmLayer(readBytes()), index);
          } else if (type == 201) {
            vec.setElementAt(new ToneLayer(readBytes()), index);
          } else if (type == 202) {
            vec.setElementAt(new JitteredPart(readBytes()), index);
          } else if (type == 203) {
            vec.setElementAt(new SwingPart(readBytes()), index);
          } else if (type == 204) {
            vec.setElementAt(new Layout(readBytes()), index);
          } else if (type == 205) {
            vec.setElementAt(new AuxPercussionLayout(readBytes()), index);
          } else if (type == 206) {
            vec.setElementAt(new BassDrumLayout(readBytes()), index);
          } else if (type == 207) {
            vec.setElementAt(new CymbalLayout(readBytes()), index);
          } else if (type == 208) {
            vec.setElementAt(new EthnicPercussionLayout(readBytes()), index);
          } else if (type == 209) {
            vec.setElementAt(new LatinPercussionLayout(readBytes()), index);
          } else if (type == 210) {
            vec.setElementAt(new SnareDrumLayout(readBytes()), index);
          } else if (type == 211) {
            vec.setElementAt(new HiHatLayout(readBytes()), index);
          } else if (type == 212) {
            vec.setElementAt(new RideCymbalLayout(readBytes()), index);
          }
        } else if (type == 300) {
          vec.setElementAt(new SongForm(readBytes()), index);
        } else if (type == 301) {
          vec.setElementAt(new SectionForm(readBytes()), index);
        } else if (type == 302) {
          vec.setElementAt(new MusicTrackCompiler(readBytes()), index);
        } else if (type == 7) {
          vec.setElementAt(new PointPair(readBytes()), index);
        } else if (type == 1) {
          // readUTF reads the length-prefixed string that writeUTF produced.
          vec.setElementAt(dataReader.readUTF(), index);
        } else if (type == 9) {
          vec.setElementAt(new RangeTable(readBytes()), index);
        }
        index++;
      } while (!abort);
    }
    catch (IOException ex)
    {
    }
    // After an IOException the vector holds the elements read so far and nulls after them: with a
    // count of 5 and a failure while reading the third tag, slots 0 and 1 are filled and slots 2
    // to 4 stay null.
    return vec;
  }

  /**
   * Shared by every instance and thread; each method reads it once at entry.
   */
  public static boolean abortFlag = false;
  /**
   * Captured at entry; a non-zero value changes how the write and read loops finish.
   */
  public static int checkLevel = 0;

  protected final void writeVector(Vector vec)
  {
    int level = checkLevel; boolean abort = abortFlag;
    try
    {
      // The size is taken once, and the same number is written as the count that readVector uses
      // to presize its vector.
      int size = vec.size();
      dataWriter.writeInt(vec.size());
      int index = 0;
      nextElement:
      while (true)
      {
        Object element = null;
        // 0: fetch the element, 1: write it by its type, 2: advance, 3: end of the vector
        int step;
        if (index < size)
        {
          // When RuntimeDebugState.verbose is set, the thread yields before each element is
          // handled.
          boolean matched = RuntimeDebugState.verbose;
          step = 0;
          if (!abort)
          {
            if (matched) Thread.yield();
            // int arrays and Integers are written before the state machine runs and go straight to
            // the advance step, skipping the general type chain.
            if (vec.elementAt(index) instanceof int[])
            {
              dataWriter.writeInt(3);
              writeIntArray((int[])vec.elementAt(index));
              step = 2;
            }
            else
            {
              matched = vec.elementAt(index) instanceof Integer;
            }
          }
          // For an Integer, the tag 0 is followed by the int value that readVector restores
          // through ArrayUtils.setIntAt.
          if ((step == 0) && matched)
          {
            dataWriter.writeInt(0);
            dataWriter.writeInt(ArrayUtils.getIntAt(vec, index));
            if (!abort) step = 2;
          }
        }
        else
        {
          step = 3;
        }
        // Steps chain through continue: fetch (0) goes to write (1), which goes to advance (2),
        // which either restarts the outer loop for the next index or ends (3).
        while (true)
        {
          switch (step)
          {
            case 0:
              element = vec.elementAt(index);
              step = 1;
              continue;
            case 1:
              if (!abort)
              {
                // A null element is written as tag -1 with no payload.
                if (element == null) {
                  dataWriter.writeInt(-1);
                } else if (vec.elementAt(index) instanceof AbstractCursor) {
                  dataWriter.writeInt(((AbstractCursor)vec.elementAt(index)).kind());
                  writeBytes(serialize("", (AbstractCursor)vec.elementAt(index)));
                } else if (vec.elementAt(index) instanceof NoteEvent) {
                  dataWriter.writeInt(8);
                  writeBytes(serialize("", (NoteEvent)vec.elementAt(index)));
                } else if (vec.elementAt(index) instanceof WeightedChoice) {
                  dataWriter.writeInt(5);
                  writeBytes(serialize("", (WeightedChoice)vec.elementAt(index)));
                } else if (vec.elementAt(index) instanceof NodeList) {
                  dataWriter.writeInt(((NodeList)vec.elementAt(index)).kind());
                  writeVector((Vector)vec.elementAt(index));
                } else if (vec.elementAt(index) instanceof Vector) {
                  dataWriter.writeInt(10);
                  writeVector((Vector)vec.elementAt(index));
                } else if (vec.elementAt(index) instanceof IntRange) {
                  dataWriter.writeInt(6);
                  writeBytes(serialize("", (IntRange)vec.elementAt(index)));
                } else if (vec.elementAt(index) instanceof Boolean) {
                  dataWriter.writeInt(2);
                  dataWriter.writeBoolean(((Boolean)vec.elementAt(index)).booleanValue());
                } else if (vec.elementAt(index) instanceof int[][]) {
                  dataWriter.writeInt(4);
                  writeIntMatrix((int[][])vec.elementAt(index));
                } else if (vec.elementAt(index) instanceof InstrumentBase) {
                  // The value returned by computeLength() is written as the tag ahead of the
                  // serialized bytes.
                  dataWriter.writeInt(((InstrumentBase)vec.elementAt(index)).computeLength());
                  writeBytes(serialize("", (InstrumentBase)vec.elementAt(index)));
                } else if (vec.elementAt(index) instanceof TrackBase) {
                  // Tracks write getKind() as their tag, followed by their serialized bytes.
                  dataWriter.writeInt(((TrackBase)vec.elementAt(index)).getKind());
                  writeBytes(serialize("", (TrackBase)vec.elementAt(index)));
                } else if (vec.elementAt(index) instanceof PointPair) {
                  dataWriter.writeInt(7);
                  writeBytes(serialize("", (PointPair)vec.elementAt(index)));
                } else if (vec.elementAt(index) instanceof String) {
                  dataWriter.writeInt(1);
                  dataWriter.writeUTF((String)vec.elementAt(index));
                } else if (vec.elementAt(index) instanceof RangeTable) {
                  dataWriter.writeInt(9);
                  writeBytes(serialize("", (RangeTable)vec.elementAt(index)));
                }
              }
              else if (element instanceof AbstractCursor)
              {
                dataWriter.writeInt(9);
                writeBytes(serialize("", (RangeTable)vec.elementAt(index)));
              }
              step = 2;
              continue;
            case 2:
              index++;
              if (abort) {
                step = 3;
                continue;
              }
              // Restarts the outer loop, which rechecks index against the captured size.
              continue nextElement;
            default:
              // Reaching the end returns only when no check level was captured.
              if (level == 0) return;
              step = 0;
              continue;
          }
        }
      }
    }
    catch (IOException ex)
    {
    }
  }

  protected final void writeBooleanArray(boolean[] array)
  {
    int level = checkLevel; boolean abort = abortFlag;
    // The length comes first and then each value in index order, the same order readBooleanArray
    // reads them in.
    writeInt(array.length);
    for (int index = 0; index < array.length; index++) {
      writeBoolean(array[index]);
      if (abort) {
        break;
      }
    }
    // spins for as long as a check level is set
    while (level != 0) { }
  }

  /**
   * Writes the table's kind code, then its Integer and String elements in order. No count is
   * written, because readTable infers the number and types of the fields from the kind alone.
   */
  protected final void writeTable(TypedVector table)
  {
    int level = checkLevel; boolean abort = abortFlag;
    writeInt(table.getKind());
    int size = table.size();
    for (int index = 0; index < size; index++) {
      // Elements that are neither Integer nor String write nothing.
      boolean matched = table.elementAt(index) instanceof Integer;
      if ((!abort) && matched) {
        writeInt(ArrayUtils.getIntAt(table, index));
      } else {
        if (!abort) matched = table.elementAt(index) instanceof String;
        // Strings go through writeString, which readTable reads back with readString.
        if (matched) writeString((String)table.elementAt(index));
      }
      if (abort) {
        break;
      }
    }
    // spins for as long as a check level is set
    while (level != 0) { }
  }

  protected final TypedVector readTable()
  {
    boolean abort = abortFlag;
    // The kind alone decides which constructor runs and how many fields are consumed.
    int kind = readInt();
    // Java evaluates arguments left to right, so the reads follow the written element order. Kind
    // 400 consumes one int, one string and sixteen ints, eighteen fields in all, as do kinds 401
    // to 404, 420 and 421.
    if ((!abort) && (kind == 400)) return new AccompanimentPart(readInt(), readString(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt());
    if ((!abort) && (kind == 401)) return new AdlibPart(readInt(), readString(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt());
    if ((!abort) && (kind == 402)) return new BassPart(readInt(), readString(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt());
    if ((!abort) && (kind == 403)) return new MelodyPart(readInt(), readString(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt());
    if ((!abort) && (kind == 404)) return new StringPart(readInt(), readString(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt());
    // Kinds 405 to 410 use a shorter layout: one int, one string and three ints.
    if ((!abort) && (kind == 405)) return new AuxPercussionPatch(readInt(), readString(), readInt(), readInt(), readInt());
    if ((!abort) && (kind == 406)) return new BassDrumInstrument(readInt(), readString(), readInt(), readInt(), readInt());
    if ((!abort) && (kind == 407)) return new CymbalInstrument(readInt(), readString(), readInt(), readInt(), readInt());
    if ((!abort) && (kind == 408)) return new PercussionInstrument(readInt(), readString(), readInt(), readInt(), readInt());
    if ((!abort) && (kind == 409)) return new LatinPercussionTrack(readInt(), readString(), readInt(), readInt(), readInt());
    if ((!abort) && (kind == 410)) return new SnareDrum(readInt(), readString(), readInt(), readInt(), readInt());
    // Kinds 411 and 412 repeat a string-plus-three-ints group three times after the first int,
    // thirteen fields in all.
    if ((!abort) && (kind == 411)) return new HiHatSound(readInt(), readString(), readInt(), readInt(), readInt(), readString(), readInt(), readInt(), readInt(), readString(), readInt(), readInt(), readInt());
    if ((!abort) && (kind == 412)) return new RideCymbal(readInt(), readString(), readInt(), readInt(), readInt(), readString(), readInt(), readInt(), readInt(), readString(), readInt(), readInt(), readInt());
    if ((!abort) && (kind == 420)) return new AltMelodyPart(readInt(), readString(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt());
    // with the abort flag set the comparison stays on the first code
    if (kind == (abort ? 400 : 421)) return new SecondaryTable(readInt(), readString(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt());
    // An unrecognised kind returns null after consuming only the kind code.
    return null;
  }
}
