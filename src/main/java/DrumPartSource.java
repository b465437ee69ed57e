/**
 * Declares no members of its own. HiHatPresets and RideCymbalPresets extend it.
 */
public abstract class DrumPartSource extends PresetPool { }
