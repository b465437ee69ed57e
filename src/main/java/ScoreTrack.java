import java.util.Vector;

public final class ScoreTrack extends RowTable
{
	protected MelodyTrack instrument;

	protected IntTable sequence;

	protected boolean looping;

	protected int[] starts;

	protected int[] current;

	private int[] pattern;

	protected ScoreTrack(Vector header, Vector data, MelodyTrack inst)
	{
		super(header, data, inst);
	}

	protected ScoreTrack(MelodyTrack inst, IntTable seq, boolean looping,
						 int[] starts, int[] current, int[] pattern,
						 int[][] rows, int count, int stride, int kind)
	{
		this.instrument = inst;
		this.sequence = seq;
		this.looping = looping;
		this.starts = starts;
		this.current = current;
		this.pattern = pattern;
		this.rows = rows;
		this.count = count;
		this.stride = stride;
		this.kind = kind;
	}

	protected final void onParseExtra(Vector entries, int index, int[] defaults)
	{
		int[] entry = (int[]) entries.elementAt(index);
		// The sequence table is rebuilt from defaults gathered with the entry at index.
		sequence = new IntTable(ArrayUtils.gather(defaults, entry));
	}

	/*
	 * Sets the instrument, picks a start value from the sequence for each
	 * slot and builds one note pattern per slot, sized by the instrument.
	 */
	protected final void onEntry(int count, MelodyTrack inst)
	{
		int idx;
		instrument = inst;
		starts = new int[count];
		// starts must be filled first, because each row's pattern kind comes from it.
		for(idx = 0; idx < count; idx++)
		{
			starts[idx] = sequence.pickValue();
		}

		rows = new int[count][];
		// looping is cleared once before any row is built, so it ends up true if any row needed
		// filling.
		looping = false;
		for(idx = 0; idx < count; idx++)
		{
			int start = starts[idx];
			// The row length comes from the instrument, which is set above.
			int size = nextValue(idx);
			rows[idx] = buildPattern(start, size);
		}
	}

	/*
	 * Builds an interval pattern of the given size for a pattern kind. Kinds
	 * 1, 3 and 6 get a random extra interval (2, 5 or 9). Slots beyond the
	 * base pattern are filled with random entries from it and set looping.
	 */
	private final int[] buildPattern(int kind, int size)
	{
		int[] result = new int[size];
		int interval;
		int noteChoice = 0;
		switch (kind)
		{
			case 1:
			case 3:
			case 6:
				// A draw of 0 gives 2, a draw of 1 gives 5, and any other result gives 9.
				interval = RandomUtil.nextBoundedInt(2);
				switch (interval)
				{
					case 0:
						noteChoice = 2;
						break;
					case 1:
						noteChoice = 5;
						break;
					default:
						noteChoice = 9;
						break;
				}
		}

		switch (kind)
		{
			case 0:
				pattern = new int[] { 0, 7 };
				break;
			case 1:
				pattern = new int[] { 0, 7, noteChoice };
				break;
			case 2:
				pattern = new int[] { 4, 7, 0 };
				break;
			case 3:
				pattern = new int[] { 4, noteChoice, 7, 0 };
				break;
			case 4:
				pattern = new int[] { 4, 11, 7, 0 };
				break;
			case 5:
				pattern = new int[] { 4, 10, 7, 0 };
				break;
			case 6:
				pattern = new int[] { 4, noteChoice, 11, 7, 0 };
				break;
			// Negative kinds and kinds above 6 get the seven-interval pattern.
			default:
				pattern = new int[] { 4, 11, 2, 9, 5, 7, 0 };
				break;
		}

		// A size smaller than the pattern truncates it, so kind 4 with size 2 gives {4, 11}.
		for(int s = 0; s < size; s++)
		{
			if(s < pattern.length)
			{
				result[s] = pattern[s];
				continue;
			}

			// Extra slots repeat entries picked at random. Kind 2 with size 5 gives 4, 7, 0 plus
			// two repeats, and sets looping.
			result[s] = pattern[RandomUtil.nextBoundedInt(pattern.length - 1)];
			looping = true;
		}
		return result;
	}

	/*
	 * Selects the note pattern for the given slot from the built
	 * rows table.
	 */
	protected final void selectPattern(int index)
	{
		current = rows[index];
	}

	/*
	 * Returns the note value at the given step index of the current pattern.
	 */
	protected final int getPatternValue(int step)
	{
		return current[step];
	}

	/*
	 * Returns true if a pattern had to be filled beyond its base intervals.
	 */
	protected final boolean isLooping()
	{
		return looping;
	}

	// Returns the starting position index.
	protected final int getStart(int index)
	{
		return starts[index];
	}

	/*
	 * Returns the instrument's value for the given index.
	 */
	protected final int nextValue(int index)
	{
		return instrument.getIndex(index);
	}

	protected final void loadFrom(Vector header, Vector data)
	{
		// For example, 4 at position 12 gives a stride of 96.
		stride = 24 * ArrayUtils.getIntAt(header, 12);
	}

	protected final void loadFromStream(TableBlock block, Vector header)
	{
	}

	/*
	 * Releases the instrument and the sequence and drops the pattern arrays.
	 */
	protected final AbstractCursor release()
	{
		boolean abort = ObjectCodec.abortFlag;
		super.release();
		if(!abort)
		{
			if(instrument != null)
			{
				instrument = (MelodyTrack) instrument.release();
			}
		}
		if(!abort)
		{
			if(sequence != null)
			{
				sequence = sequence.clear();
			}
			starts = null;
			current = null;
		}
		pattern = null;
		// This always returns null.
		return null;
	}

	/*
	 * Creates a copy of this score track with copies of the instrument, the
	 * sequence, the arrays and the rows.
	 */
	protected final Object snapshot()
	{
		// instrument and sequence must be non-null here.
		return new ScoreTrack((MelodyTrack) instrument.snapshot(), (IntTable) sequence
				.copy(), looping,
				 ArrayUtils.copyInts(starts), ArrayUtils.copyInts(current),
				 ArrayUtils.copyInts(pattern),
				ArrayUtils.deepCopyRows(rows), this.count, this.stride, this.kind);
	}

	// the serialized type id
	protected final int kind()
	{
		return 113;
	}

	protected final void writeData()
	{
		// The order must match readData exactly, because the fields are read back by position.
		writeBytes(serialize("", instrument));
		writeBytes(serialize("", sequence));
		writeBoolean(looping);
		writeIntArray(starts);
		writeIntArray(current);
		writeIntArray(pattern);
	}

	// reads the fields in the order writeData() writes them
	protected final void readData()
	{
		instrument = new MelodyTrack(readBytes());
		sequence = new IntTable(readBytes());
		looping = readBoolean();
		starts = readIntArray();
		current = readIntArray();
		pattern = readIntArray();
	}

	protected ScoreTrack(byte data[])
	{
		deserialize(data);
	}
}
