/**
 * Declares no members of its own. HiHatPresets extends it.
 */
public abstract class AbstractSongLoader extends PresetPool { }
