/**
 * Declares no members of its own. SongLoader extends it.
 */
public abstract class AbstractSongLoader extends PagedSource { }
