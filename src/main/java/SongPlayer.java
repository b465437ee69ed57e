/*
 * Shared static state for stepping a position through a numeric range, choosing each new position
 * from a window of candidates. loadSong reads the range and tables from a song vector. It fixes
 * the window through setWindowSize and setZoom, which both call updateWindowBounds, and it picks a
 * random start. initDurations builds a 12-entry table that maps position % 12 to an index into
 * noteTable. computeHalfCounts must run before computeOffsets, because computeOffsets reads
 * stepCount, reverseFlag and signBias. renderWindow then uses halfCount, stepCount, pitchAdjust
 * and signBias to place a cursor span around currentPosition, clamp it into the window and pick
 * the next position. If no pick comes back, renderWindow falls back to advanceToValid, which
 * widens the span outward one step at a time.
 */
import java.util.Vector;

public abstract class SongPlayer
{

    protected static int rowCount = 24;
    protected static int[] outputBuffer = null;
    protected static int outputLength = 0;
    /**
     * When non-null, outputBuffer gets one extra slot per entry, and picking such a slot jumps
     * currentPosition to that entry.
     */
    protected static int[] loopBuffer;
    protected static int rangeMin;
    protected static int rangeMax;
    protected static int windowEnd = 0;
    protected static int windowStart = 0;
    protected static int tickCount = 0;
    protected static int ticksPerBeat = 0;
    protected static int tempoBase;
    protected static int tempoScale;
    protected static int volumeLevel = 1;
    protected static int pitchOffset;
    protected static int currentPosition;
    protected static int noteRate;
    protected static int noteLength = 0;
    protected static int loopEndLimit;
    protected static int patternIndex;
    protected static int lengthTicks;
    protected static IntervalPartition songHeader;
    protected static int windowSize;
    protected static int headerLength;
    protected static PatternData patternData;
    protected static int zoomLevel;
    protected static int patternLength;
    protected static PairNode pitchTable;
    protected static int stepCount = 0;
    protected static int delayCounter;
    protected static RecordCopy instrumentTable;
    protected static int pitchAdjust = 0;
    protected static int nextZoomStep;
    protected static int halfCount = 0;
    protected static int signBias = 0;
    protected static boolean reverseFlag;
    /**
     * Set by renderWindow when it has to clamp the cursor span. The next check reloads
     * delayCounter from loopEndLimit and clears it.
     */
    protected static boolean flagState;
    protected static int cursorStart;
    protected static int cursorEnd;
    protected static StateBox channelData;
    protected static int[] scratchTable;
    protected static int stateIndex;
    protected static int[] noteTable;
    protected static BlockPacket blockPacket;
    protected static int tableIndex;
    protected static int sectionIndex;
    /**
     * Indexed by position % 12. Each entry is an index into noteTable.
     */
    protected static int[] durationTable;
    protected static int[] rhythmTable;
    protected static int stepIndex;
    /**
     * The last position reached without a loop jump. When loopBuffer is set, renderWindow starts
     * from it, so a jump target does not become the base of the next window.
     */
    private static int lastPosition;


    /**
     * Starts from a fixed 12-entry pattern, or all 7s when patternIndex is non-zero. Each pitch
     * class in rhythmTable then gets its 1-based order in rhythmTable. Example: rhythmTable {0, 4,
     * 7} sets entry 0 to 1, entry 4 to 2 and entry 7 to 3. rhythmTable values must lie in 0 to 11,
     * or the write fails with an index error.
     */
    protected static final void initDurations()
        {
        durationTable = null;
        durationTable = new int[ ]
            {
            6,
            7,
            6,
            7,
            6,
            6,
            7,
            6,
            7,
            6,
            7,
            6
            };

        if( patternIndex != 0 )
            {
            ArrayUtils.fill( durationTable,
                7 );
            }
        int count = rhythmTable.length;
        for( int i = 0;
                     i < count;
                     i++ )
            {
            durationTable[ rhythmTable[ i ] ] = ( i + 1 );
            }
        }


    protected static final void renderWindow()
        {
        stepIndex = -1;
        if( loopBuffer != null )
            {
            currentPosition = lastPosition;
            }

        // Centres a span of stepCount + 1 positions on currentPosition, then shifts it by
        // pitchAdjust and signBias. Example: position 60, stepCount 4, halfCount 2, with no
        // adjustment, gives 58 to 62.
        cursorStart = ( currentPosition - halfCount ) + pitchAdjust + signBias;
        cursorEnd = ( ( currentPosition + stepCount ) - halfCount ) + pitchAdjust + signBias;

        // Shift the cursor range back inside the window and note that it was clamped
        if( cursorStart < windowStart )
            {
            // The span keeps its width while it fits. Example: span 58 to 62 with windowStart 60
            // becomes 60 to 64, then is trimmed at windowEnd if needed.
            cursorEnd += ( windowStart - cursorStart );
            cursorStart = windowStart;
            if( cursorEnd > windowEnd )
                {
                cursorEnd = windowEnd;
                }
            flagState = true;
            }
        else if( cursorEnd > windowEnd )
            {
            cursorStart -= ( cursorEnd - windowEnd );
            cursorEnd = windowEnd;
            if( cursorStart < windowStart )
                {
                cursorStart = windowStart;
                }
            flagState = true;
            }

        // The span is inclusive, so 58 to 62 gives 5 slots.
        outputLength = ( cursorEnd - cursorStart ) + 1;
        if( loopBuffer == null )
            {
            outputBuffer = new int[ outputLength ];
            }
        else
            {
            outputBuffer = new int[ outputLength + loopBuffer.length ];
            }

        for( int i = cursorStart; i <= cursorEnd; i++ )
            {
            // Maps each candidate position through its pitch class to a noteTable value, which
            // RandomUtil.pickIndex then uses together with tableIndex.
            outputBuffer[ i - cursorStart ] = noteTable[ durationTable[ i % 12 ] ];
            }

        if( loopBuffer != null )
            {
            // Slots past the window stand for the loop targets
            for( int i = outputLength; i < outputBuffer.length; i++ )
                {
                outputBuffer[ i ] = noteTable[ 0 ];
                }
            }

        int offset = RandomUtil.pickIndex( outputBuffer,
                tableIndex );
        // An offset past the window slots indexes loopBuffer at offset minus outputLength. On this
        // path lastPosition is not updated.
        if( loopBuffer != null && offset > ( outputLength - 1 ) )
            {
            currentPosition = loopBuffer[ offset - outputLength ];
            }
        else
            {
            // isPick treats -1 as no pick. In that case advanceToValid searches outward from the
            // current span instead.
            if( !isPick( offset ) )
                {
                advanceToValid();
                }
            else
                {
                currentPosition = ( cursorStart + offset );
                }
            lastPosition = currentPosition;
            }

        // Only without a loop buffer, and only when the new position's pitch class has a 0 entry
        // in durationTable, does flushPending run.
        if( loopBuffer == null && durationTable[ currentPosition % 12 ] == 0 )
            {
            flushPending();
            }

        if( flagState )
            {
            delayCounter = loopEndLimit;
            flagState = false;
            }

        outputBuffer = null;
        }


    protected static final void setWindowSize( int size )
        {
        windowSize = size;
        updateWindowBounds();
        }


    protected static final void setZoom( int zoom )
        {
        zoomLevel = zoom;
        updateWindowBounds();
        }


    /**
     * Window start is rangeMin + zoomLevel, and the window spans windowSize positions, clamped
     * into rangeMin to rangeMax. Example: range 40 to 80, zoom 10 and size 20 give 50 to 69. Since
     * both setters recompute from the current fields, the later call settles the window.
     */
    protected static final void updateWindowBounds()
        {
        windowStart = ( rangeMin + zoomLevel );
        windowEnd = ( windowStart + windowSize ) - 1;
        if( windowStart < rangeMin )
            {
            windowStart = rangeMin;
            }
        if( windowEnd > rangeMax )
            {
            windowEnd = rangeMax;
            }
        }


    /**
     * A count of -1 selects reverse mode with a span of 1 and leaves signBias for computeOffsets
     * to set. Otherwise stepCount is count - 1, and an odd stepCount gets a random signBias of 0
     * or -1. Example: count 4 gives stepCount 3, halfCount 1. Count 5 gives stepCount 4, halfCount
     * 2, signBias 0.
     */
    protected static final void computeHalfCounts( int count )
        {
        if( count == -1 )
            {
            reverseFlag = true;
            }
        else
            {
            reverseFlag = false;
            }

        stepCount = ( reverseFlag ? 1 : ( count - 1 ) );
        if( !reverseFlag )
            {
            if( ( stepCount % 2 ) == 0 )
                {
                signBias = 0;
                }
            else
                {
                signBias = ( ( RandomUtil.nextBoundedInt( 1 ) < 1 ? 0 : -1 ) );
                }
            }

        halfCount = ( stepCount / 2 );
        }


    /**
     * Sets pitchAdjust from a random direction of -1 or 1. diff -1 takes a random magnitude
     * bounded by windowSize. diff -2 takes one from stepCount: 1 for 0, 2 for 1 or 2, otherwise
     * half. Any other diff is used as given. Example: diff -2, stepCount 3, signBias 0 and
     * direction -1 gives 1 + 1 = 2, so pitchAdjust is -2.
     */
    protected static final void computeOffsets( int diff )
        {
        int magnitude;
        int direction = ( ( RandomUtil.nextBoundedInt( 1 ) < 1 ? -1 : 1 ) );
        if( !reverseFlag )
            {
            if( diff == -1 )
                {
                magnitude = ( RandomUtil.nextBoundedInt( windowSize ) );
                }
            else if( diff == -2 )
                {
                if( stepCount == 0 )
                    {
                    magnitude = 1;
                    }
                else if( stepCount < 3 )
                    {
                    magnitude = 2;
                    }
                else
                    {
                    magnitude = ( stepCount / 2 );
                    }
                }
            else
                {
                magnitude = diff;
                }

            if( ( stepCount % 2 ) == 1 )
                {
                // Odd spans add one step when the direction runs against signBias
                if( signBias == 0 && direction == -1 )
                    {
                    magnitude++;
                    }
                else if( signBias == -1 && direction == 1 )
                    {
                    magnitude++;
                    }
                }

            pitchAdjust = ( magnitude * direction );
            return ;
            }

        // In reverse mode the magnitude is fixed at 3 and signBias follows the chosen direction.
        magnitude = 3;
        signBias = ( direction == -1 ? -1 : 0 );
        pitchAdjust = ( magnitude * direction );
        }


    protected static final boolean isPick( int offset )
        {
        return( offset == -1 ? false : true );
        }


    /**
     * Repeats nextStep until a position inside rangeMin to rangeMax maps to a positive noteTable
     * value. The first position outside the range stops the search and resets to a random position
     * instead.
     */
    protected static final void advanceToValid()
        {
        boolean done = false;
        while( !done )
            {
            int position = nextStep();
            if( position >= rangeMin && position <= rangeMax )
                {
                if( noteTable[ durationTable[ position % 12 ] ] > 0 )
                    {
                    currentPosition = position;
                    done = true;
                    }
                }
            else
                {
                resetPosition();
                done = true;
                }
            }
        }


    protected static final void resetPosition()
        {
        // Picks rangeMin plus RandomUtil.nextBoundedInt(rangeMax - rangeMin).
        currentPosition = ( rangeMin + RandomUtil.nextBoundedInt( rangeMax - rangeMin ) );
        }


    /**
     * stepIndex is -1 after renderWindow, so the first call uses 0. Calls 0 to 2 move in
     * pitchAdjust's direction. After that, odd indices step forward and even ones step back. A
     * positive pitchAdjust skips index 3, so the alternation starts backward. Example: pitchAdjust
     * 2 gives forward ×3, then back, then forward. pitchAdjust 0 starts back, then forward, and so
     * on.
     */
    protected static final int nextStep()
        {
        stepIndex++;
        if( pitchAdjust < 0 && stepIndex < 3 )
            {
            return ( stepBack() );
            }
        if( pitchAdjust > 0 && stepIndex < 3 )
            {
            return ( stepForward() );
            }
        if( stepIndex == 3 && pitchAdjust > 0 )
            {
            stepIndex++;
            }

        if( ( stepIndex % 2 ) != 0 )
            {
            return( stepForward() );
            }
        else
            {
            return( stepBack() );
            }
        }


    /**
     * Grows the span downward while it stays inside the window. Otherwise it grows upward while
     * cursorEnd is below rangeMax. Failing both, it still moves down, and a result below rangeMin
     * makes advanceToValid reset.
     */
    private static final int stepBack()
        {
        if( ( ( cursorStart - 1 ) >= windowStart ) )
            {
            return( decrementCursor() );
            }
        if( ( ( cursorEnd ) < rangeMax ) )
            {
            return( incrementCursor() );
            }
        return( decrementCursor() );
        }


    /**
     * Mirrors stepBack: it grows upward while inside the window, then downward while cursorStart
     * is above rangeMin, and otherwise still moves up.
     */
    private static final int stepForward()
        {
        if( ( ( cursorEnd + 1 ) <= windowEnd ) )
            {
            return( incrementCursor() );
            }
        if( ( ( cursorStart ) > rangeMin ) )
            {
            return( decrementCursor() );
            }
        return( incrementCursor() );
        }


    /**
     * Widens the span by one at its low edge and returns the new edge, so each step tests the
     * position just outside those already tested.
     */
    private static final int decrementCursor()
        {
        cursorStart--;
        return( cursorStart );
        }


    private static final int incrementCursor()
        {
        cursorEnd++;
        return( cursorEnd );
        }


    /**
     * Has an effect only when the active handler is a PatternStateFollower.
     */
    protected static final void flushPending()
        {
        if( StateManager.currentFrame instanceof PatternStateFollower )
            {
            StateManager.tickHandlers();
            }
        }


    /**
     * Reads fixed slots from the parameter vector: 0 and 1 bound the range, 2, 4, 6, 8 and 20 hold
     * the tables, and 24 holds the pattern index. Slot 15 of songTable gives lengthTicks.
     */
    protected static final void loadSong( Vector songTable,
                                          Vector songData )
        {
        flagState = false;

        rangeMin = ArrayUtils.getIntAt( songData,
                0 );
        rangeMax = ArrayUtils.getIntAt( songData,
                1 );
        songHeader = ((IntervalPartition)  songData.elementAt( 2 ) );
        patternData = (PatternData)  songData.elementAt( 4 );

        pitchTable = (PairNode)  songData.elementAt( 6 );
        instrumentTable = (RecordCopy)  songData.elementAt( 8 );
        // For a VectorBacked songData, patternIndex keeps its previous value.
        if( !( songData instanceof VectorBacked ) )
            {
            patternIndex = ArrayUtils.getIntAt( songData,
                    24 );
            }

        lengthTicks = ArrayUtils.getIntAt( songTable,
                15 );

        channelData = (StateBox)  songData.elementAt( 20 );
        // noteTable comes from the StateBox in slot 20, and renderWindow and advanceToValid index
        // it through durationTable.
        noteTable = channelData.getChordNotes();

        tableIndex = 0;
        sectionIndex = noteLength;
        delayCounter = 0;
        nextZoomStep = 0;
        stateIndex = 0;

        // Window size and zoom are picked from the header's and pattern's tables. The setZoom call
        // recomputes the bounds with both values in place.
        setWindowSize( songHeader.table.pickValue() );
        headerLength = songHeader.getDuration();
        setZoom( patternData.table.pickValue() );
        patternLength = patternData.getDuration();
        // The start is random within the window. Example: window 50 to 69 gives 50 +
        // nextBoundedInt(19).
        currentPosition = ( ( RandomUtil.nextBoundedInt( windowEnd - windowStart ) ) + windowStart );
        lastPosition = currentPosition;
        }
}
