/*
 * Static helpers that find the next usable tick position from two sequence queues, a primary queue
 * and a flush queue, held in inherited static fields. initState creates the queues, and setup
 * loads them from the settings vector and sets limit, result and cursor. advance opens a 24-tick
 * flush window, and computeBest combines both queues into one candidate position, with limit
 * meaning none was found. All state is static and therefore shared by every caller.
 */
import java.util.Vector;

public final class PathSearch extends FrameDecoder {

	protected static int cursor;
	protected static int limit;
	protected static int result;
	protected static int score;

	protected static final void initState ()
	{
		primaryQueue = new SearchTrackFollower();
		flushQueue = new ExtentCalc();
	}


	protected static final void setup ( Vector layout, Vector settings )
	{
		boolean abort = ObjectCodec.abortFlag;

		Object element = settings.elementAt( 63 );

		if (!abort)
		{
			if (element != null)
			{
				primaryPending = true;
				primaryQueue.load( layout, settings, 63 );
			}

			element = settings.elementAt( 66 );
		}

		if (element != null)
		{
			flushPending = true;
			flushQueue.load( layout, settings, 66 );
		}

		// limit is the product of layout entries 10 and 11 times 24; a position at or past it
		// counts as not found.
		limit = ArrayUtils.getIntAt( layout, 10 ) * ArrayUtils.getIntAt( layout, 11 ) * 24;

		result = ArrayUtils.getIntAt( settings, 34 );

		cursor = -1;
		PathSearch.flushed = true;
	}


	protected static final void advance ( int tick )
	{
		boolean abort = ObjectCodec.abortFlag;

		int value = flushPending ? 1 : 0;

		if (!abort)
		{
			if (value == 0)
			{
				return;
			}

			flushQueue.seek( tick );

			if (!flushQueue.expired)
			{
				// A new window opens only when the flush queue has expired, or when it has nothing
				// remaining and no window is open.
				if (flushQueue.remaining != 0 || cursor != -1)
				{
					return;
				}
			}

			// e.g. tick 100 gives cursor 123, closing a window of 24 ticks.
			cursor = tick + 24 - 1;
			flushQueue.markEnd( cursor );

			value = flushQueue.status;
		}

		score = value;
	}


	protected static final int computeBest ( int tick )
	{
		boolean abort = ObjectCodec.abortFlag;

		int flushBest = limit;
		int primaryBest = limit;

		int value = flushPending ? 1 : 0;

		if (!abort)
		{
			if (value != 0)
			{
				flushBest = nextPosition( PathSearch.flushQueue, tick );
			}

			if (primaryPending)
			{
				if (!flushPending)
				{
					primaryBest = nextPosition( PathSearch.primaryQueue, tick );
				}
				else
				{
					// With both queues active, the primary search is bounded by the flush result.
					primaryBest = findBest( PathSearch.flushQueue, flushBest, PathSearch.primaryQueue, tick );
				}
			}

			// Ties go to the flush queue.
			if (flushPending && flushBest <= primaryBest)
			{
				return flushBest;
			}

			value = primaryBest;
		}

		return value;
	}


	protected static final int nextPosition ( BaseSequence sequence, int start )
	{
		boolean abort = ObjectCodec.abortFlag;

		sequence.seek( start );

		int position = sequence.position();

		int next = position;
		int bound = start;

		if (!abort)
		{
			// Steps back one period when the reported position lies past start, so the next
			// position follows start; e.g. period 48, start 100 and position 144 give 96, then
			// 144.
			if (position > start)
			{
				position -= sequence.period;
			}

			next = position + sequence.period;
			bound = limit;
		}

		if (next < bound)
		{
			sequence.seek( position + sequence.period );

			int value = sequence.finished ? 1 : 0;

			if (!abort)
			{
				if (value != 0)
				{
					// A finished sequence yields -result when result is negative, otherwise limit
					// - result.
					if (result < 0)
					{
						return -result;
					}

					return limit - result;
				}

				value = position + sequence.period;
			}

			return value;
		}

		return limit;
	}


	/**
	 * Steps other forward from `from` and returns the first position before until where sequence
	 * is not occupied, or limit if none comes before until.
	 */
	protected static final int findBest ( BaseSequence sequence, int until, BaseSequence other, int from )
	{
		boolean abort = ObjectCodec.abortFlag;

		int position = from;

		int value;
		int bound;

		while (true)
		{
			if (position < until)
			{
				position = nextPosition( other, position );

				value = position;
				bound = limit;

				if (abort)
				{
					break;
				}

				// the flush queue stops the search past the cursor
				if (position < limit && !(sequence == flushQueue && position > cursor))
				{
					sequence.seek( position );

					if (sequence.occupied)
					{
						continue;
					}
				}
			}

			value = position;

			if (abort)
			{
				return value;
			}

			bound = until;
			break;
		}

		if (value < bound)
		{
			return position;
		}

		return limit;
	}


	protected static final void process ( IndexSource source )
	{
		loadIndices( source );
	}


	/**
	 * Delegates to PitchSpeller.nearestNote with the inherited sampleIndices and the note's
	 * direction.
	 */
	protected static final int nearestSample ( int pitch, NoteEvent note )
	{
		return PitchSpeller.nearestNote( pitch, sampleIndices, note.direction );
	}
}
