import java.util.Vector;

/**
 * Adds nothing to TableBlock; each constructor forwards its arguments unchanged.
 */
public abstract class SongTrackBase
    extends TableBlock
{

    protected SongTrackBase( Vector midiBuffer, Vector fragmentVector, int ppqVal, int channelHint )
        {
        super( midiBuffer, fragmentVector, ppqVal, channelHint );
        }


    protected SongTrackBase( TableBlock source, Vector candidate )
        {
        super( source, candidate );
        }


    protected SongTrackBase()
        {
        super();
        }
}
