/*
 * Holds a list of track vectors and reads and writes it through ObjectCodec's readVector and
 * writeVector. Built from a vector, it first replaces each track in that same list with a copy
 * whose entries from index 70 on are null, then keeps the list. The byte-array constructor passes
 * the bytes to deserialize instead.
 */
import java.util.Vector;

public final class TrackList
    extends ObjectCodec
{

    private Vector trackList;


    /**
     * The list passed in is changed in place and then kept, so the caller's vector and trackList
     * are the same object.
     */
    protected TrackList( Vector tracks )
        {
        trackList = trimChannels( tracks );
        }


    // Replaces each track with a copy whose entries from index 70 on are cleared
    private static final Vector trimChannels( Vector list )
        {
        int currentIndex = 0;
        while( currentIndex < list.size() )
            {
            Vector trackCopy = ArrayUtils.copyVector( (Vector) list.elementAt( currentIndex ) );
            for( int i = 70;
                     i < trackCopy.size();
                     i++ )
                {
                // Yields once per cleared entry while RuntimeDebugState.verbose is set.
                if( RuntimeDebugState.verbose )
                    {
                    Thread.yield();
                    }
                trackCopy.setElementAt( null,
                    i );
                }
            list.setElementAt( trackCopy,
                currentIndex );
            trackCopy = null;
            currentIndex++;
            }
        // Requests a collection once, after every track in the list has been replaced.
        System.gc();

        return ( list );
        }


    protected final Vector getTrackList()
        {
        return( trackList );
        }


    protected final TrackList compactTracks()
        {
        // Returns null in every case. trackList holds whatever ArrayUtils.nullifyVector returns.
        trackList = ArrayUtils.nullifyVector( trackList );
        return( null );
        }


    protected final void writeState()
        {
        // Writes the same field that readState restores through readVector.
        writeVector( trackList );
        }


    protected final void readState()
        {
        trackList = readVector();
        }


    protected TrackList( byte[] sourceBytes )
        {
        deserialize( sourceBytes );
        }
}
