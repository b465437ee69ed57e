/*
 * Applies instrument rules to track vectors and hands the results to TrackLoader.addTrack.
 * applyInstrumentRule picks one private handler from the rule's class. With mode 1, most handlers
 * copy the track, rewrite the int array at slot 30 (one entry per instrument position, found
 * through ListBuilder.indexOfName) and add the copy. With other modes, handlers either add the
 * track unchanged or add nothing. flushChannels replays the shared static channelList, which
 * refreshChannelList empties. assignDrumChannels keeps the bar index in slot 21 so that each bar
 * is handled once, and calls assignNoteChannel to rebuild the note slot (70 plus position) and the
 * slot at 50 plus position.
 */
import java.util.Vector;

public class InstrumentSetup
{

    /**
     * Beat length in ticks; a start note ends after entry 11 (the meter) beats.
     */
    private static int beatLength = 24;
    /**
     * Vectors of tracks that flushChannels adds, in list order, when mode is 1. refreshChannelList
     * replaces it with the result of ArrayUtils.clearVector.
     */
    protected static Vector channelList =  null;


    /**
     * Only mode 1 adds a track: a copy with entry 10 set to 1, whose patch array at 30 keeps
     * indices 0 to 6 and sets every later index to -1. Other modes add nothing.
     */
    private static final void clearUnusedPatches( Vector trackData, int mode )
        {
        if( mode == 1 )
            {
            // The new array is built separately and put back into the copy at slot 30, so the
            // array read from the copy is never written here.
            Vector trackCopy = ArrayUtils.copyVector( trackData );
            ArrayUtils.setIntAt( trackCopy,  10, 1 );
            int[] patches = (int[])  trackCopy.elementAt( 30 );
            int[] patchCopy = new int[ patches.length ];
            int index = 0;
            // The loop ends only through the break, once index reaches the array length, so an
            // empty array gives an empty copy. Each entry is copied first and then overwritten
            // with -1 when index is past 6. Example: a length-10 array keeps entries 0 to 6 and
            // gets -1 at 7, 8 and 9.
            do
                {
                if( index < patchCopy.length )
                    {
                    patchCopy[ index ] = patches[ index ];
                    }
                else
                    {
                    break;
                    }

                if( index > 6 )
                    {
                    patchCopy[ index ] =  ( -1 );
                    }
                index++;

                }
            while( true );

            trackCopy.setElementAt( patchCopy,
                30 );
            TrackLoader.addTrack( trackCopy );
            trackCopy = null;
            patches = null;
            patchCopy = null;
            }

        }


    /**
     * Behaves the same as clearUnusedPatches. Only mode 1 adds a copy with slot 10 set to 1, and
     * in that copy every entry past index 6 of the slot-30 array is -1. Any other mode adds
     * nothing.
     */
    private static final void resetPatchMap( Vector trackData,
                                             int mode )
        {
        if( mode == 1 )
            {
            Vector trackCopy = ArrayUtils.copyVector( trackData );
            ArrayUtils.setIntAt( trackCopy,  10, 1 );
            int[] patches = (int[])  trackCopy.elementAt( 30 );
            // Filled index by index by the loop below: each entry is copied, then entries past
            // index 6 are replaced by -1.
            int[] newState = new int[ patches.length ];
            int index = 0;
            do
                {
                if( index < newState.length )
                    {
                    newState[ index ] = patches[ index ];
                    }
                else
                    {
                    break;
                    }

                if( index > 6 )
                    {
                    newState[ index ] =  ( -1 );
                    }
                index++;

                }
            while( true );

            trackCopy.setElementAt( newState,
                30 );
            TrackLoader.addTrack( trackCopy );
            trackCopy = null;
            patches = null;
            newState = null;
            }

        }


    /**
     * When mode is not 1, trackData is added as given. When mode is 1, trackData is ignored and
     * every vector in channelList is added, unless TrackLoader.lastLevel is 1, in which case
     * nothing is added.
     */
    private static final void flushChannels( Vector trackData, int mode )
        {
        if( mode != 1 )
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
     * Only mode 1 adds a copy. That copy's slot-30 array gets -1 at the positions of "Melody" and
     * "Adlib". A name that ListBuilder.indexOfName does not find (-1) is skipped. Unlike the other
     * handlers, slot 10 is left as it was.
     */
    private static final void disableMelodyAdlib( Vector trackData, int mode )
        {
        if( mode == 1 )
            {
            Vector trackCopy = ArrayUtils.copyVector( trackData );
            // The slot-30 array goes through ArrayUtils.copyInts before the writes below, and the
            // result is stored back at slot 30.
            int[] patches = ArrayUtils.copyInts( (int[])  trackCopy.elementAt(  30 ) );
            int patchIndex =  ListBuilder.indexOfName("Melody");
            if( patchIndex != -1 )
                {
                patches[ patchIndex ] =  ( -1 );
                }

            patchIndex = ListBuilder.indexOfName("Adlib");
            if( patchIndex != -1 )
                {
                patches[ patchIndex ] =  ( -1 );
                }

            trackCopy.setElementAt( patches,
                30 );
            TrackLoader.addTrack( trackCopy );
            trackCopy = null;
            patches = null;
            }

        }


    /**
     * With a mode other than 1, the track is added unchanged. With mode 1, a track is added only
     * when slot 15 differs from the last entry of the slot-21 array. That copy has slot 10 set to
     * 1, slot 12 taken from slot 11, and a slot-30 array that is -1 everywhere except 1 at
     * BassDrum, CrashCymbal and Bass.
     */
    private static final void assignDrumChannels( Vector trackData,
                                                  int mode,
                                                  int pass )
        {
        if( mode != 1 )
            {
            TrackLoader.addTrack( trackData );
            return;
            }

        // The bar index from slot 15 is also used as the degree for assignNoteChannel and as the
        // new content of slot 21.
        int barIndex = ArrayUtils.getIntAt( trackData,  15 );
        int[] handledBars = (int[])  trackData.elementAt( 21 );
        // Only the last element of the slot-21 array is compared. After a copy is added, slot 21
        // of the copy holds just this bar, so a later call for the same bar adds nothing.
        if( handledBars [ handledBars.length - 1 ] != barIndex )
            {
            Vector trackCopy = ArrayUtils.copyVector( trackData );
            ArrayUtils.setIntAt( trackCopy,  10, 1 );
            ArrayUtils.setIntAt( trackCopy,  12, ArrayUtils.getIntAt( trackData, 11 ) );
            // Sized from the copy's slot-30 array, but built from scratch, so entries for names
            // not listed below stay -1.
            int[] newState = new int[ ( (int[])  trackCopy.elementAt( 30 ) ).length ];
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

            trackCopy.setElementAt( newState,
                30 );
            // Only pass 1 also gets start notes for the bass drum and bass.
            if( pass == 1 )
                {
                if( bdrumLoc != -1 )
                    {
                    assignNoteChannel( trackCopy,
                        bdrumLoc,
                        barIndex );
                    }
                if( bassLoc != -1 )
                    {
                    assignNoteChannel( trackCopy,
                        bassLoc,
                        barIndex );
                    }
                }

            // A one-element array replaces slot 21. Any earlier bars in it are dropped, leaving
            // only the latest bar for the check above.
            trackCopy.setElementAt( ( new int[ ]
                                        {
                                        barIndex
                                        } ),
                21 );
            TrackLoader.addTrack( trackCopy );
            trackCopy = null;
            handledBars = null;
            newState = null;
            }

        }


    /**
     * The first NoteEvent of the first chain in slot 70 plus instrumentPos supplies the starting
     * pitch. If the set or the chain is null, the method returns without change. Otherwise that
     * slot is replaced by a single chain holding one new note, and slot 50 plus instrumentPos is
     * replaced by an altered copy of its vector.
     */
    private static final void assignNoteChannel( Vector trackData, int instrumentPos, int degree )
        {
        Vector noteSet = (Vector) trackData.elementAt( 70 + instrumentPos );
        if( noteSet == null )
            {
            return;
            }

        Vector noteChain = (Vector)  noteSet.elementAt( 0 );
        if( noteChain == null )
            {
            return;
            }

        // Reads element 0 with no size check, so the chain must hold at least one NoteEvent.
        int note = (((NoteEvent) noteChain.elementAt( 0 )).pitch);
        Vector inputs = (Vector) trackData.elementAt( 50 + instrumentPos );
        // Example: a start note of 50 keeps its octave base 48 and adds scaleDegree(degree).
        if( inputs instanceof FilteredVector )
            {
            // Keep the octave, take the pitch class from the degree
            note = ( ( note / 12 ) * 12 ) + PitchSpeller.scaleDegree( degree );
            }

        NoteEvent startNote = null;
        startNote = new NoteEvent( 0,
            note,
            degree,
            false );
        // The end tick is the value in slot 11 times beatLength. Example: a slot-11 value of 4
        // gives 4 × 24 = 96.
        startNote.endTick = ( ArrayUtils.getIntAt( trackData,  11 ) * beatLength );
        Vector startNoteChain = new Vector();
        startNoteChain.addElement( startNote );
        Vector startSet = new Vector();
        startSet.addElement( startNoteChain );
        trackData.setElementAt( startSet,
            70 + instrumentPos );
        // The changes below are made on the result of ArrayUtils.copyObject, and that result is
        // what gets stored back at slot 50 plus instrumentPos.
        Vector inputs2 = (Vector)  ArrayUtils.copyObject( inputs );
        // The element zeroed depends on the vector's class: index 3 for an IntVector, index 32 for
        // any other kind.
        int inputIndex = inputs2 instanceof IntVector ? 3 :  32;
        ArrayUtils.setIntAt( inputs2,
            inputIndex,
            0 );
        if( inputs2 instanceof FilteredVector )
            {
            inputs2.setElementAt( null,
                47 );
            }

        // A FilteredVector takes the one-element array {0} at index 39. Any other vector takes it
        // at index 2.
        int setIndex = inputs2 instanceof FilteredVector ? 39 :  2;
        inputs2.setElementAt( new int[ ]
                                    {
                                    0
                                    },
            setIndex );
        trackData.setElementAt( inputs2,
            50 + instrumentPos );
        inputs = null;
        noteSet = null;
        startNoteChain = null;
        startSet = null;
        inputs2 = null;
        }


    /**
     * Dispatches on the rule's type in this order, and the first match wins. A type that
     * matches none adds nothing. pass is used only by the AssignDrumChannelsRule rule.
     */
    protected static final void applyInstrumentRule( Vector trackData,
                                                     InstrumentRule rule,
                                                     int pass )
        {
        if( rule instanceof DisableMelodyAdlibRule )
            {
            disableMelodyAdlib( trackData, rule.mode );
            }
        else if( rule instanceof ClearUnusedPatchesRule )
            {
            clearUnusedPatches( trackData, rule.mode );
            }
        else if( rule instanceof ResetPatchMapRule )
            {
            resetPatchMap( trackData, rule.mode );
            }
        else if( rule instanceof FlushChannelsRule )
            {
            flushChannels( trackData, rule.mode );
            }
        else if( rule instanceof AssignDrumChannelsRule )
            {
            assignDrumChannels( trackData, rule.mode, pass );
            }

        }


    /**
     * flushChannels reads channelList after this call, so in mode 1 it replays whatever
     * ArrayUtils.clearVector returns.
     */
    protected static final void refreshChannelList()
        {
        channelList = ArrayUtils.clearVector( channelList );
        }
}
