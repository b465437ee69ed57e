import java.util.Vector;

/**
 * Adds nothing to TableBlock; each constructor forwards its arguments unchanged.
 */
public abstract class SongTrackBase
    extends TableBlock
{

    protected SongTrackBase( Vector header, Vector data, int count, int flags )
        {
        super( header, data, count, flags );
        }


    protected SongTrackBase( TableBlock source, Vector data )
        {
        super( source, data );
        }


    protected SongTrackBase()
        {
        super();
        }
}
