import java.util.Vector;

/**
 * Adds nothing to AbstractTrack; each constructor forwards its arguments unchanged.
 */
public abstract class SongTrackBase
    extends AbstractTrack
{

    protected SongTrackBase( Vector midiBuffer, Vector fragmentVector, int ppqVal, int channelHint )
        {
        super( midiBuffer, fragmentVector, ppqVal, channelHint );
        }


    protected SongTrackBase( AbstractTrack source, Vector candidate )
        {
        super( source, candidate );
        }


    protected SongTrackBase()
        {
        super();
        }
}
