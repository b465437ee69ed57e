/**
 * Declares no members of its own. SongLoader and PercussionPart extend it.
 */
public abstract class DrumPartSource extends PagedSource { }
