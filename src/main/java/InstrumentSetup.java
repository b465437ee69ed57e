import java.util.Vector;

public class InstrumentSetup
{

    /**
     * Vertical distance per unit of track entry 11 when a start note is placed.
     */
    private static int noteScale = 24;
    protected static Vector channelList =  null;


    /**
     * Only voiceMode 1 adds a track: a copy with entry 10 set to 1, whose patch array at 30 keeps
     * indices 0 to 6 and sets every later index to -1. Other modes add nothing.
     */
    private static final void clearUnusedPatches( Vector trackData, int voiceMode )
        {
        if( voiceMode == 1 )
            {
            Vector tCopy = ArrayUtils.copyVector( trackData );
            ArrayUtils.setIntAt( tCopy,  10, 1 );
            int[] curTNon = (int[])  tCopy.elementAt( 30 );
            int[] nonCopy = new int[ curTNon.length ];
            int nonIndex = 0;
            // Copies element by element and breaks at the array's end, so an empty array gives an
            // empty copy.
            do
                {
                if( nonIndex < nonCopy.length )
                    {
                    nonCopy[ nonIndex ] = curTNon[ nonIndex ];
                    }
                else
                    {
                    break;
                    }

                if( nonIndex > 6 )
                    {
                    nonCopy[ nonIndex ] =  ( -1 );
                    }
                nonIndex++;

                }
            while( true );

            tCopy.setElementAt( nonCopy,
                30 );
            TrackLoader.addTrack( tCopy );
            tCopy = null;
            curTNon = null;
            nonCopy = null;
            }

        }


    /**
     * Same effect as clearUnusedPatches.
     */
    private static final void resetPatchMap( Vector trackData,
                                             int voiceMode )
        {
        if( voiceMode == 1 )
            {
            Vector tCopy = ArrayUtils.copyVector( trackData );
            ArrayUtils.setIntAt( tCopy,  10, 1 );
            int[] curTNon = (int[])  tCopy.elementAt( 30 );
            int[] newState = new int[ curTNon.length ];
            int nonIndex = 0;
            do
                {
                if( nonIndex < newState.length )
                    {
                    newState[ nonIndex ] = curTNon[ nonIndex ];
                    }
                else
                    {
                    break;
                    }

                if( nonIndex > 6 )
                    {
                    newState[ nonIndex ] =  ( -1 );
                    }
                nonIndex++;

                }
            while( true );

            tCopy.setElementAt( newState,
                30 );
            TrackLoader.addTrack( tCopy );
            tCopy = null;
            curTNon = null;
            newState = null;
            }

        }


    /**
     * Modes other than 1 add the track unchanged. Mode 1 instead adds every track in channelList,
     * unless TrackLoader.lastLevel is 1, and never adds trackData itself.
     */
    private static final void flushChannels( Vector trackData, int voiceMode )
        {
        if( voiceMode != 1 )
            {
            TrackLoader.addTrack( trackData );
            }
        else if( TrackLoader.lastLevel != 1 )
            {
            for( int i = 0;
                     i < channelList.size();
                     i++ )
                {
                TrackLoader.addTrack( (Vector)  channelList.elementAt( i ) );
                }
            }

        }


    /**
     * In mode 1, adds a copy with the Melody and Adlib patch entries set to -1. A name that is not
     * found leaves its entry as it is. The edit goes to a copied array, so the array at slot 30 of
     * trackData keeps its values.
     */
    private static final void disableMelodyAdlib( Vector trackData, int voiceMode )
        {
        if( voiceMode == 1 )
            {
            Vector tCopy = ArrayUtils.copyVector( trackData );
            int[] curTNon = ArrayUtils.copyInts( (int[])  tCopy.elementAt(  30 ) );
            int melodyNonLine =  ListBuilder.indexOfName("Melody");
            if( melodyNonLine != -1 )
                {
                curTNon[ melodyNonLine ] =  ( -1 );
                }

            melodyNonLine = ListBuilder.indexOfName("Adlib");
            if( melodyNonLine != -1 )
                {
                curTNon[ melodyNonLine ] =  ( -1 );
                }

            tCopy.setElementAt( curTNon,
                30 );
            TrackLoader.addTrack( tCopy );
            tCopy = null;
            curTNon = null;
            }

        }


    /**
     * Mode 1 adds a copy only when the last entry of the list at 21 differs from the bar index at
     * 15. The copy stores just that bar index at 21, so the same track is not handled twice for
     * one bar. The list at 21 must not be empty.
     */
    private static final void assignDrumChannels( Vector trackData,
                                                  int voiceMode,
                                                  int channelIndex )
        {
        if( voiceMode != 1 )
            {
            TrackLoader.addTrack( trackData );
            return;
            }

        int barIndex = ArrayUtils.getIntAt( trackData,  15 );
        int[] curNonList = (int[])  trackData.elementAt( 21 );
        if( curNonList [ curNonList.length - 1 ] != barIndex )
            {
            Vector tCopy = ArrayUtils.copyVector( trackData );
            // Entry 12 takes the value of entry 11, and every patch is disabled except BassDrum,
            // CrashCymbal and Bass.
            ArrayUtils.setIntAt( tCopy,  10, 1 );
            ArrayUtils.setIntAt( tCopy,  12, ArrayUtils.getIntAt( trackData, 11 ) );
            int[] newState = new int[ ( (int[])  tCopy.elementAt( 30 ) ).length ];
            ArrayUtils.fill( newState,
                -1 );
            int bdrumLoc =  ListBuilder.indexOfName( "BassDrum" );
            if( bdrumLoc != -1 )
                {
                newState[ bdrumLoc ] =  ( 1 );
                }

            int cymbalLoc =  ListBuilder.indexOfName( "CrashCymbal" );
            if( cymbalLoc != -1 )
                {
                newState[ cymbalLoc ] =  ( 1 );
                }

            int bassLoc =  ListBuilder.indexOfName( "Bass" );
            if( bassLoc != -1 )
                {
                newState[ bassLoc ] =  ( 1 );
                }

            tCopy.setElementAt( newState,
                30 );
            // Only channel index 1 also gets start notes for the bass drum and bass.
            if( channelIndex == 1 )
                {
                if( bdrumLoc != -1 )
                    {
                    assignNoteChannel( tCopy,
                        bdrumLoc,
                        barIndex );
                    }
                if( bassLoc != -1 )
                    {
                    assignNoteChannel( tCopy,
                        bassLoc,
                        barIndex );
                    }
                }

            tCopy.setElementAt( ( new int[ ]
                                        {
                                        barIndex
                                        } ),
                21 );
            TrackLoader.addTrack( tCopy );
            tCopy = null;
            curNonList = null;
            newState = null;
            }

        }


    /**
     * Replaces the note chain at 70 + instrumentPos with a single start note and resets the input
     * settings at 50 + instrumentPos. A missing chain or first block leaves the track unchanged.
     */
    private static final void assignNoteChannel( Vector trackData, int instrumentPos, int assetType )
        {
        Vector lyrics = (Vector) trackData.elementAt( 70 + instrumentPos );
        if( lyrics == null )
            {
            return;
            }

        Vector blocks = (Vector)  lyrics.elementAt( 0 );
        if( blocks == null )
            {
            return;
            }

        int note = (((NoteEvent) blocks.elementAt( 0 )).pitch);
        Vector inputs = (Vector) trackData.elementAt( 50 + instrumentPos );
        // Example: a start note of 50 keeps its octave base 48 and adds scaleDegree(assetType).
        if( inputs instanceof FilteredVector )
            {
            // Keep the octave, take the pitch class from the asset type
            note = ( ( note / 12 ) * 12 ) + PitchSpeller.scaleDegree( assetType );
            }

        NoteEvent startNote = null;
        startNote = new NoteEvent( 0,
            note,
            assetType,
            false );
        // Example: entry 11 of 3 places the note at 3 * 24 = 72.
        startNote.endTick = ( ArrayUtils.getIntAt( trackData,  11 ) * noteScale );
        Vector startNoteChain = new Vector();
        startNoteChain.addElement( startNote );
        Vector startSet = new Vector();
        startSet.addElement( startNoteChain );
        trackData.setElementAt( startSet,
            70 + instrumentPos );
        Vector inputs2 = (Vector)  ArrayUtils.copyObject( inputs );
        // The input type decides which slots are reset. An IntVector zeroes slot 3 and other types
        // zero slot 32. A FilteredVector also clears 47 and takes {0} at 39, while other types
        // take it at 2.
        int inputIndex = inputs2 instanceof IntVector ? 3 :  32;
        ArrayUtils.setIntAt( inputs2,
            inputIndex,
            0 );
        if( inputs2 instanceof FilteredVector )
            {
            inputs2.setElementAt( null,
                47 );
            }

        int setIndex = inputs2 instanceof FilteredVector ? 39 :  2;
        inputs2.setElementAt( new int[ ]
                                    {
                                    0
                                    },
            setIndex );
        trackData.setElementAt( inputs2,
            50 + instrumentPos );
        inputs = null;
        lyrics = null;
        startNoteChain = null;
        startSet = null;
        inputs2 = null;
        }


    /**
     * Dispatches on the traverser's type in this order, and the first match wins. A type that
     * matches none adds nothing. curElementIdx is used only by the ValueHolder rule.
     */
    protected static final void applyInstrumentRule( Vector rawElements,
                                                     AbstractCounter traverser,
                                                     int curElementIdx )
        {
        if( traverser instanceof IntValueA )
            {
            disableMelodyAdlib( rawElements, traverser.depth );
            }
        else if( traverser instanceof SoundChannel )
            {
            clearUnusedPatches( rawElements, traverser.depth );
            }
        else if( traverser instanceof CountedEntry )
            {
            resetPatchMap( rawElements, traverser.depth );
            }
        else if( traverser instanceof Cell )
            {
            flushChannels( rawElements, traverser.depth );
            }
        else if( traverser instanceof ValueHolder )
            {
            assignDrumChannels( rawElements, traverser.depth, curElementIdx );
            }

        }


    protected static final void refreshChannelList()
        {
        channelList = ArrayUtils.clearVector( channelList );
        }
}
