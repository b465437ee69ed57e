/**
 * Declares no members of its own. SongLoader extends it.
 */
public abstract class DrumPartSource extends PagedSource { }
