/*
 * Assembles a format-1 Standard MIDI File in memory from per-track event byte arrays. A caller
 * creates the writer with a track count and tempo, then stores each track's event data with
 * addChunk, which also grows the size estimate. copyTrack can rewrite a stored track for one
 * instrument and publishes the result through MidiSequencer.encodedBytes. build then writes, into
 * a buffer sized from that estimate, the file header, a conductor track holding time signature and
 * tempo, and each stored track. The static writePos is the write cursor used by all the header and
 * chunk writers.
 */
import java.util.Vector;

public final class MidiWriter {

	private long time;
	private int channel;
	protected Vector events;
	private int[] lengths;
	private int pending;
	private int bufferSize;
	/**
	 * writePos is static, so one cursor serves every MidiWriter; it holds the index of the last
	 * byte written, and every writer pre-increments it.
	 */
	private static int writePos;
	protected int tempo;
	protected int beatsPerBar;
	protected int beatUnit;
	private long lastEventTime;
	private int count;
	private int trackCount;
	/**
	 * One event byte array per track slot; entries are nulled when written or cleared, and build
	 * nulls the array itself at the end.
	 */
	protected byte[][] chunks;
	private int sequenceCount;
	private int startTick;

	/**
	 * Current track index (-1 if not in sequence)
	 */
	private int currentIndex = -1;


	protected MidiWriter ( int trackCount, int bpm, int channel )
	{
		this.trackCount = trackCount;
		this.chunks = new byte[this.trackCount][];
		this.bufferSize = 0;
		// Tempo in microseconds per quarter note; e.g. 120 bpm gives 60000000 / 120 = 500000,
		// later written as the three bytes 07 A1 20.
		this.tempo = 60000000 / bpm;
		this.beatsPerBar = 4;
		// beatUnit is the time signature denominator as a power of two, so 4 and 2 give 4/4.
		this.beatUnit = 2;
		this.lengths = new int[this.trackCount];
		// 42 is the fixed part of the file: 14 header bytes plus a 28-byte conductor track (8-byte
		// chunk header, 8-byte time signature, 7-byte tempo, 5-byte end of track).
		this.bufferSize = 42;
		this.events = new Vector();
		this.channel = channel;
	}


	protected final void setTimeSignature ( int beatsPerBar, int beatUnit )
	{
		this.beatsPerBar = beatsPerBar;
		this.beatUnit = beatUnit;
	}


	/**
	 * Stores a track's event bytes at index and returns their length; beforehand it forces a
	 * collection when used memory is within 100000 of the budget.
	 */
	protected final int addChunk ( byte[] chunk, int index )
	{
		boolean flag = ObjectCodec.abortFlag;

		int value = RuntimeDebugState.usedMemory();

		if (!flag)
		{
			if (value > APApp.MEMORY_BUDGET - 100000)
			{
				System.gc();
			}

			value = RuntimeDebugState.verbose ? 1 : 0;
		}

		if (!flag)
		{
			if (value != 0)
			{
				Thread.yield();
			}

			this.chunks[index] = chunk;

			value = chunk.length;
		}

		int len = value;

		int order = len;

		if (!flag)
		{
			if (order <= 0)
			{
				// An empty chunk is dropped, so build neither counts nor writes it.
				this.chunks[index] = null;
				this.lengths[index] = 0;
				return len;
			}

			// Keeps lastEventTime at the latest tick reported by MidiSequencer.
			order = this.lastEventTime < MidiSequencer.lastEventTick ? -1 : 0;
		}

		if (order < 0)
		{
			this.lastEventTime = MidiSequencer.lastEventTick;
		}

		this.count++;
		this.lengths[index] = len;
		// The extra 13 bytes per track cover the 8-byte chunk header and the 5-byte end-of-track
		// trailer that writeChunk adds; e.g. a 100-byte chunk grows the size by 113. count feeds
		// the track count in the file header.
		this.bufferSize += len + 13;

		if (!flag)
		{
			return len;
		}

		this.lengths[index] = 0;
		return len;
	}


	/**
	 * Call once, after all addChunk calls: the buffer length comes from bufferSize, and chunks is
	 * null afterwards, so later addChunk, copyTrack or build calls cannot use it.
	 */
	protected final byte[] build ()
	{
		int level = ObjectCodec.checkLevel;

		boolean flag = ObjectCodec.abortFlag;

		this.pending = 0;

		this.bufferSize += this.pending;

		byte[] buffer = new byte[this.bufferSize];

		// Reset here because writePos is static and may still hold the position of another build.
		writePos = 0;

		writeHeader( buffer, this.count );

		writeTrackHeader( buffer, this.events, this.pending, this.beatsPerBar, this.beatUnit, this.tempo );

		int index = 0;

		while (true)
		{
			if (index < this.trackCount)
			{
				byte[] chunk = this.chunks[index];

				if (flag)
				{
					return chunk;
				}

				if (chunk != null)
				{
					// writeChunk nulls the slot after copying it, so each track is released as
					// soon as it is written.
					writeChunk( buffer, index, this.chunks, this.lengths );
				}

				index++;
				continue;
			}

			this.chunks = null;

			if (level == 0)
			{
				return buffer;
			}
		}
	}


	private static final void writeHeader ( byte[] data, int trackCount )
	{
		byte[] b = data;

		// "MThd" chunk: length 6, format 1, track count, 240 ticks per quarter note
		b[0] = 0x4d;
		b[1] = 0x54;
		b[2] = 0x68;
		b[3] = 0x64;
		b[4] = 0;
		b[5] = 0;
		b[6] = 0;
		b[7] = 0x06;
		b[8] = 0;
		b[9] = 0x01;
		b[10] = 0;
		// Stored tracks plus the conductor track; only the low eight bits of count + 1 fit in this
		// byte.
		b[11] = (byte) (trackCount + 1);
		b[12] = 0;
		b[13] = (byte) 240;
		writePos = 13;
	}


	/**
	 * Writes the conductor track starting one byte after writePos; the length byte 0x14 = 20
	 * counts the time signature, tempo and end-of-track events.
	 */
	private static final void writeTrackHeader ( byte[] buffer, Vector events, int pending, int numerator, int denominator, int tempo )
	{
		boolean flag = ObjectCodec.abortFlag;

		buffer[++writePos] = (byte) 0x4d;
		buffer[++writePos] = (byte) 0x54;
		buffer[++writePos] = (byte) 0x72;
		buffer[++writePos] = (byte) 0x6b;
		buffer[++writePos] = (byte) 0;
		buffer[++writePos] = (byte) 0;
		buffer[++writePos] = (byte) 0;

		if (!flag)
		{
			if (pending == 0)
			{
				buffer[++writePos] = (byte) 0x14;
			}
			else
			{
				buffer[++writePos] = (byte) (16 + pending);
			}
		}

		// time signature meta event
		buffer[++writePos] = (byte) 0;
		buffer[++writePos] = (byte) -1;
		buffer[++writePos] = (byte) 0x58;
		buffer[++writePos] = (byte) 4;
		buffer[++writePos] = (byte) numerator;
		buffer[++writePos] = (byte) denominator;
		// 24 MIDI clocks per metronome click and eight 32nd notes per quarter note, as the time
		// signature meta event defines them.
		buffer[++writePos] = (byte) 24;
		buffer[++writePos] = (byte) 8;

		if (!flag)
		{
			if (pending == 0)
			{
				// tempo meta event
				buffer[++writePos] = (byte) 0;
				buffer[++writePos] = (byte) -1;
				buffer[++writePos] = (byte) 0x51;
				buffer[++writePos] = (byte) 3;
				// Tempo is stored as three big-endian bytes, so only values below 2^24 fit.
				buffer[++writePos] = (byte) (tempo >> 16);
				buffer[++writePos] = (byte) (tempo >> 8);
				buffer[++writePos] = (byte) (tempo >> 0);
			}
		}
		else
		{
			buffer[++writePos] = (byte) (tempo >> 0);
		}

		// 0x83 0x00 is a variable-length delta of 3 * 128 = 384 ticks before the end-of-track meta
		// event FF 2F 00.
		buffer[++writePos] = (byte) -125;
		buffer[++writePos] = (byte) 0;
		buffer[++writePos] = (byte) -1;
		buffer[++writePos] = (byte) 47;
		buffer[++writePos] = (byte) 0;
	}


	private static final void writeChunk ( byte[] buffer, int index, byte[][] chunks, int[] lengths )
	{
		buffer[++writePos] = 0x4d;
		buffer[++writePos] = 0x54;
		buffer[++writePos] = 0x72;
		buffer[++writePos] = 0x6b;

		// Track length counts the copied data plus the 5 trailer bytes and is written big-endian
		// across four bytes.
		int length = lengths[index] + 5;

		buffer[++writePos] = (byte) (length >> 24);
		buffer[++writePos] = (byte) (length >> 16);
		buffer[++writePos] = (byte) (length >> 8);
		buffer[++writePos] = (byte) length;

		// The copy starts one past writePos because writePos points at the last byte written.
		System.arraycopy( chunks[index], 0, buffer, writePos + 1, chunks[index].length );

		writePos += chunks[index].length;

		chunks[index] = null;

		buffer[++writePos] = (byte) -125;
		buffer[++writePos] = (byte) 0;
		buffer[++writePos] = (byte) -1;
		buffer[++writePos] = (byte) 47;
		buffer[++writePos] = (byte) 0;
	}


	/**
	 * Rewrites a copy of the stored track at trackIndex for one instrument, retargeting the
	 * channel, notes, velocities, volume, pan, program and bend of its events.
	 */
	protected final void copyTrack ( MixInstrument instr, int trackIndex )
	{
		// This local channel comes from the instrument and replaces the writer's own channel in
		// every rewritten event.
		int channel = ArrayUtils.getIntAt( instr, 0 );

		int program = ArrayUtils.getIntAt( instr, 2 );

		int lowNote = ArrayUtils.getIntAt( instr, 3 );

		int highNote = ArrayUtils.getIntAt( instr, 4 );

		int velocityOffset = ArrayUtils.getIntAt( instr, 5 );

		int mode = ArrayUtils.getIntAt( instr, 22 );

		int volume = -1;

		if (mode == 3)
		{
			volume = ArrayUtils.getIntAt( instr, 6 ) + ArrayUtils.getIntAt( instr, 13 );

			if (DrumRenderer.hasPending)
			{
				// Scales volume by (100 + (90 - pendingCount) * scale) percent, then clamps it to
				// 0..127; e.g. 100 with pendingCount 80 and scale 1.0 becomes 110.
				volume = (int) (volume * ((100.0D + (90 - DrumRenderer.pendingCount) * APApp.scale) * 0.01D));

				if (volume < 0)
				{
					volume = 0;
				}
				else if (volume > 127)
				{
					volume = 127;
				}
			}
		}

		int transpose = ArrayUtils.getIntAt( instr, 18 );

		int bendOffset = ArrayUtils.getIntAt( instr, 19 );

		int pan = ArrayUtils.getIntAt( instr, 20 );

		int delay = ArrayUtils.getIntAt( instr, 21 );

		if (mode == 0)
		{
			bendOffset *= 2;
		}

		// Only mode 3 uses drumNote, which sets every note of the track to one pitch folded into
		// lowNote..highNote.
		byte drumNote = (mode != 3) ? 64 : foldIntoRange( DrumRenderer.drumNote + transpose, lowNote, highNote );

		byte[] body;

		if (delay < 128)
		{
			// A delay below 128 fits in one delta byte, so it overwrites the first delta; this
			// relies on that first delta being a single byte.
			body = ArrayUtils.copyBytes( this.chunks[trackIndex] );

			if (delay > 0)
			{
				body[0] = (byte) delay;
			}
		}
		else
		{
			// longer delays need extra variable-length delta-time bytes in front
			int prefix = (delay < 16384) ? 1 : ((delay < 2097152) ? 2 : 3);

			// prefix counts the extra delta bytes; the original data is copied after them, so its
			// single-byte first delta is overwritten by the last byte of the new delta.
			body = new byte[this.chunks[trackIndex].length + prefix];

			System.arraycopy( this.chunks[trackIndex], 0, body, prefix, this.chunks[trackIndex].length );

			int remaining = prefix;

			// Every byte but the last gets its high bit set by subtracting 128 from a 7-bit group;
			// e.g. delay 200 gives prefix 1 and the bytes 0x81 0x48, that is 1 * 128 + 72.
			for (int k = 0; k < prefix + 1; k++)
			{
				if (remaining == 3)
				{
					body[k] = (byte) (((delay & 0x7FFFFFFF) >> 21) - 128);
				}
				else if (remaining == 2)
				{
					body[k] = (byte) (((delay & 0x1FFFFF) >> 14) - 128);
				}
				else if (remaining == 1)
				{
					body[k] = (byte) (((delay & 0x3FFF) >> 7) - 128);
				}
				else
				{
					body[k] = (byte) (delay & 0x7F);
				}

				remaining--;
			}
		}

		// In delta mode, bytes with the high bit set continue the delta, and the first byte with
		// it clear ends it, so the byte after that is read as a status byte; each event is
		// expected to carry its own status byte.
		boolean expectDelta = true;

		int pos = 0;

		try
		{
			// walks the events until the end of the data is reached
			while (true)
			{
				if (expectDelta)
				{
					if (body[pos] > -1)
					{
						expectDelta = false;
					}
				}
				else
				{
					if (RuntimeDebugState.verbose)
					{
						Thread.yield();
					}

					// The upper nibble selects the event type; each handled type has its lower
					// nibble replaced with the instrument's channel.
					int status = (body[pos] & 0xFF) >> 4;

					if (status == 9)
					{
						body[pos] = (byte) ((byte) channel | 0x90);

						pos++;

						if (mode == 3)
						{
							body[pos] = drumNote;
						}
						else if (transpose != 0)
						{
							// Outside drum mode, transposed notes are moved by whole octaves back
							// into lowNote..highNote.
							body[pos] = snapToOctave( body[pos] + transpose, lowNote, highNote );
						}

						pos++;

						if (velocityOffset != 0)
						{
							body[pos] = adjustVelocity( body[pos], velocityOffset );
						}

						expectDelta = true;
					}
					else if (status == 8)
					{
						body[pos] = (byte) ((byte) channel | 0x80);

						pos++;

						if (mode == 3)
						{
							body[pos] = drumNote;
						}
						else if (transpose != 0)
						{
							body[pos] = snapToOctave( body[pos] + transpose, lowNote, highNote );
						}

						pos++;

						expectDelta = true;
					}
					else if (status == 11)
					{
						// Volume (controller 7) takes the computed volume only in mode 3, where
						// volume is not -1; pan (controller 10) always takes the instrument's pan.
						int controller = body[pos + 1];

						if (controller == 7)
						{
							body[pos] = (byte) ((byte) channel | 0xB0);

							pos += 2;

							if (volume != -1)
							{
								body[pos] = (byte) volume;
							}
						}
						else if (controller == 10)
						{
							body[pos] = (byte) ((byte) channel | 0xB0);
							pos += 2;
							body[pos] = (byte) pan;
						}
						else
						{
							// any other controller moves to the channel and keeps its value
							body[pos] = (byte) ((byte) channel | 0xB0);
							pos += 2;
						}

						expectDelta = true;
					}
					else if (status == 12)
					{
						body[pos] = (byte) ((byte) channel | 0xC0);
						pos++;
						body[pos] = (byte) program;

						expectDelta = true;
					}
					else if (status == 14)
					{
						body[pos] = (byte) ((byte) channel | 0xE0);
						pos++;

						if (bendOffset != 0)
						{
							// Pitch bend is 14 bits, LSB first; e.g. LSB 0 and MSB 64 give 8192,
							// and an offset of 100 makes 8292, stored back as 100 and 64.
							int bend = body[pos] + (body[(pos + 1)] << 7) + bendOffset;

							if (bend < 0)
							{
								bend = 0;
							}
							else if (bend > 16383)
							{
								bend = 16383;
							}

							body[pos] = (byte) (bend & 0x7F);
							body[(pos + 1)] = (byte) ((bend & 0x3FFF) >> 7);
						}

						pos++;

						expectDelta = true;
					}
				}

				pos++;
			}
		}
		catch (ArrayIndexOutOfBoundsException endOfData)
		{
		}

		// The walk has no explicit end: indexing past the array ends it in the catch above, and
		// the rewritten bytes are then published here.
		MidiSequencer.encodedBytes = body;
	}


	/**
	 * Reflects out-of-range values into low..high using the range size; e.g. with low 35 and high
	 * 81 (range 47), 90 gives 81 - 43 = 38, and 20 gives 35 + 20 = 55.
	 */
	private static final byte foldIntoRange ( int value, int low, int high )
	{
		boolean flag = ObjectCodec.abortFlag;

		if (!flag)
		{
			if (value >= low && value <= high)
			{
				return (byte) value;
			}

			int range = high - low + 1;

			if (value < low)
			{
				value = low + value % range;
			}
			else
			{
				value = high - value % range;
			}
		}
		else
		{
			value -= low;
		}

		return (byte) value;
	}


	/**
	 * Moves an out-of-range note by the fewest whole octaves that reach the nearest bound; e.g.
	 * with range 48..72, 40 becomes 52 and 85 becomes 61.
	 */
	private static final byte snapToOctave ( int value, int low, int high )
	{
		boolean flag = ObjectCodec.abortFlag;

		if (!flag && value >= low && value <= high)
		{
			return (byte) value;
		}

		int direction = (value < low) ? 1 : -1;

		int target = value;

		if (!flag)
		{
			target = (value < low) ? low : high;
		}

		value += (int) Math.ceil( (target - value) * direction / 12.0F ) * 12 * direction;

		return (byte) value;
	}


	/**
	 * Clamps velocity to 5..127; the floor keeps a note-on from reaching velocity 0, which MIDI
	 * reads as a note off.
	 */
	private static final byte adjustVelocity ( byte velocity, int offset )
	{
		boolean flag = ObjectCodec.abortFlag;

		int value = velocity + offset;

		int bound = 5;

		if (!flag)
		{
			if (value < 5)
			{
				return (byte) 5;
			}

			bound = 127;
		}

		if (value > bound)
		{
			value = 127;
		}

		return (byte) value;
	}


	/**
	 * Marks trackIndex as current and counts the call; clearCurrent must follow a begin call,
	 * because it indexes chunks with currentIndex.
	 */
	protected final void begin ( int startTick, int trackIndex )
	{
		this.startTick = startTick;
		this.sequenceCount++;
		currentIndex = trackIndex;
	}


	protected final int getCurrentIndex ()
	{
		return currentIndex;
	}


	protected final void clearCurrent ()
	{
		this.chunks[currentIndex] = null;
		currentIndex = -1;
	}


	protected final int getSequenceCount ()
	{
		return this.sequenceCount;
	}


	protected final int getStartTick ()
	{
		return this.startTick;
	}


	/**
	 * Returns the live array, so changes made through it affect what build writes.
	 */
	protected final byte[][] getChunks ()
	{
		return this.chunks;
	}


	protected final void setChunks ( byte[][] chunks )
	{
		this.chunks = chunks;
	}


	protected final long getTime ()
	{
		return this.time;
	}


	protected final void setTime ( long time )
	{
		this.time = time;
	}


	protected final int getChannel ()
	{
		return this.channel;
	}


	protected final int getTrackCount ()
	{
		return this.trackCount;
	}


	protected final MidiWriter reset ()
	{
		// After reset, lengths is null, so addChunk can no longer run on this writer.
		this.lengths = null;
		this.events = ArrayUtils.clearVector( this.events );

		return null;
	}
}
