/*
 * Turns note events into final pitches through shared static state that setup fills from the
 * section, part and track vectors. For each note, pickPitch advances the RingCursor to the tick
 * before the start and then to the start, which refreshes chord degree, tones and transposition.
 * The pitch is then altered for the chord, steered toward PathSearch samples and snapped by
 * PitchSpeller. bindRecord stores the record whose pitch writeEntry may later rewrite, and
 * quantize moves out-of-range pitches by whole octaves.
 */
import java.util.Vector;

public final class Sequencer extends PitchedPartState
{
	protected static  int[] chordTones;
	private static  int snapMode;
	private static  int fallbackMode;
	private static  int channelCount;
	private static  int loopMode;				
	protected static  int scaleMode;		
	protected static  int  scaleIndex;				
	private static  int sampleRate;
	private static  NoteEvent currentRecord;
	private static  int lastPitch; 
	private static  int pendingDelta;		
	private static  final RingCursor sequenceState = new RingCursor();
	/**
	 * Reads mode values from fixed slots and clears the last record and pitch history. PathSearch
	 * is set up only when slot 63 or 66 of part is present. The final advance(0) loads the state
	 * for tick zero.
	 */
	protected final static void setup(Vector section, Vector part, TypedVector track, int totalTicks)
	{
		setupPattern(section, part, track, totalTicks);
		sampleRate = ArrayUtils.getIntAt(track,2); 							
		snapMode = ArrayUtils.getIntAt(part,29);		
		fallbackMode = ArrayUtils.getIntAt(part,28);		
		channelCount = ((VolumeTrack)part.elementAt(14)).getLevel();
		scaleMode = ArrayUtils.getIntAt(part,24);	
		scaleIndex = ArrayUtils.getIntAt(section, 15); 	
		loopMode = ArrayUtils.getIntAt(part,31);		
		currentRecord = null;
		lastPitch = -1;
		pendingDelta = 0;		
		PitchSpeller.setupWithPitches(customScale, snapMode, scaleMode, scaleIndex);
		sequenceState.readHeader(section, part);
		if(part.elementAt(63) != null || part.elementAt(66) != null)
		{
			PathSearch.setup(section, part);
		}
		advance(0);
	}
	/**
	 * Keeps the pitch unless fallbackMode is positive or useFrame is set with loopMode 1. In those
	 * cases scheduleNote looks ahead first, so the chord state is current before the pitch is
	 * altered.
	 */
	private final static int resolvePitch(NoteEvent event, boolean useFrame)
	{
		int note = event.pitch;
		if(fallbackMode > 0 || (useFrame && loopMode == 1))
		{
			scheduleNote(event.startTick, event.endTick, useFrame);
			note = alterPitch(event, note, useFrame);
		}
		return note;
	}
	/**
	 * A muted event, or one already on the current chord degree, keeps its pitch. With useFrame
	 * and loopMode 1 the result then moves to the nearest note of the buffer for loopMode.
	 */
	private final static int alterPitch(NoteEvent event, int note, boolean useFrame)
	{
		if(!event.muted && chordDegree != event.degree)
		{
			note = PitchSpeller.resolveAlteration(note, chordDegree, event.degree, event.direction, chordTones, fallbackMode);
		}
		return useFrame && loopMode == 1 ? mapIndex(note, event.direction) : note;
	}
	protected final static void advance(int currentPosition){ updateState(currentPosition);if(PathSearch.flushed){flushOutput(currentPosition);}}
	/**
	 * Chord state changes only when the cursor reports ready after seeking; otherwise the previous
	 * values stay.
	 */
	private final static void updateState(int currentPosition){sequenceState.seek(currentPosition);if(sequenceState.ready){chordDegree = sequenceState.currentDegree();chordTones = null;chordTones = sequenceState.bufferAt(snapMode);transposition = sequenceState.currentTransposition();}}
	protected final static void flushOutput(int currentPosition)
	{
		PathSearch.advance(currentPosition, sequenceState.ready, false);
		if(PathSearch.frameReady && PathSearch.currentFrame != null)
		{
			PathSearch.process(sequenceState);
		}
	}
	private final static  void scheduleNote(int start, int end, boolean useFrame)
	{
		// Beyond 24 steps to the next cursor entry there is no look-ahead. For example, start 10,
		// end 20 and nextIndex 8 give a span of 10, so the cursor seeks to tick 20.
		int startPos = sequenceState.nextIndex();
		if(startPos > 24)
		{
			return;
		}
		// the span already reaches the cursor position: seek to its end, otherwise look ahead 24 steps
		boolean atBoundary = end - start >= startPos; 
		if(atBoundary || (useFrame && start + 24 < totalTicks))
		{
			updateState(atBoundary ? end : start + 24); 
		} 
	}	
	protected final static boolean checkBoundary(int tick, int pitch, NoteEvent note)
	{
		// Steps through the previous tick and then the tick itself, as pickPitch does, before
		// testing the pitch against the PathSearch sample set.
		advance(tick - 1);
		advance(tick);
		return !PathSearch.isSampleSet(pitch); 
	}	
	protected final static int pickPitch(NoteEvent event, boolean useFrame, int noteIndex)
	{
		advance(event.startTick - 1);
		advance(event.startTick);
		int note = resolvePitch(event, useFrame);		
		if(PathSearch.flushed)
		{
			note = chooseTarget(event, note, noteIndex, useFrame); 
		}
		note = applyFilter(note, event.direction, event.muted);
		// a jump of more than 7 against the previous direction rewrites the last entry
		if((pendingDelta < -7 && note > lastPitch + 7) || (pendingDelta > 7 && note < lastPitch - 7))
		{
			writeEntry(event,note);
		}
		// The stored delta feeds the next call's jump check, and hidden or paused events store 0,
		// so they never trigger it. Example: after a fall of 9 to pitch 60, a next note of 69
		// rewrites the previous record.
		pendingDelta = event.hidden ? 0 : event.paused ? 0 : note - lastPitch; 
		return note;
	}
	/**
	 * Returns the note unchanged when snapMode is 0. A muted note first clears the PitchSpeller
	 * flags. Under a flushed PatternStateFollower frame with a snapMode other than 1 or 4, the
	 * note is left unsnapped.
	 */
	private final static int applyFilter(int note, int direction, boolean charging)
	{
		if(snapMode != 0)
		{
			if(charging)
			{
				PitchSpeller.resetFlags();
			}
			if(PathSearch.flushed && (PathSearch.currentFrame instanceof PatternStateFollower) && snapMode != 1 && snapMode != 4)
			{
				PitchSpeller.resetFlags();
			}
			else
			{
				note = PitchSpeller.chooseNote(note, direction, chordTones, chordDegree);
			}
		}
		return note; 
	}
	/**
	 * Overwrites the pitch of the record last passed to bindRecord with a respelled, requantized
	 * value.
	 */
	private final static void writeEntry(NoteEvent event, int note)
	{
		int spelled = PitchSpeller.chooseSpelling(note, chordDegree, event.direction);
		PitchSpeller.resetFlags();
		currentRecord.pitch = quantize(spelled);
	}
	private final static int chooseTarget(NoteEvent event, int note, int noteIndex, boolean useFrame)
	{
		if(PathSearch.currentFrame != null)
		{
			int newX = event.startTick;
			int newY = event.endTick;
			int bound =  PathSearch.currentFrame.sourcePosition() ;
			if(PathSearch.currentFrame instanceof ExtentCalc)
			{
				note  = PathSearch.nearestSample(note, event);
			}
			else if(!(useFrame && loopMode == 1))
			{
				NoteEvent next = noteIndex + 1 < MidiSequencer.noteList.size() ? 
						(NoteEvent) MidiSequencer.noteList.elementAt(noteIndex + 1) : null;
				// true when there is no following record or it starts past the source's left edge
				boolean nextBeyond = next == null || next.startTick >= bound + PathSearch.currentFrame.leftOffset;
				if(!PathSearch.isSampleSet(note))
				{
					boolean apply;
					// A note starting exactly at the source position snaps unless the next note,
					// after alteration, is already a sample. It also does not snap when the
					// previous record reaches past rangeEnd while lastPitch is a sample.
					if(newX == bound)
					{
						apply = !((!nextBeyond && PathSearch.isSampleSet(alterPitch(next, next.pitch, next.paused)))
								|| (noteIndex != 0 
									&& currentRecord.endTick >= bound + PathSearch.currentFrame.rangeEnd 
									&& PathSearch.isSampleSet(lastPitch)));
					}
					else
					{
						// A note starting before the position snaps only when it reaches the
						// position or the next note lies beyond.
						apply = newX < bound && (newY >= bound || nextBeyond);
					}
					if(apply)
					{
						note = PathSearch.nearestSample(note, event);
					}
				}
			}
			if(noteIndex != 0 && (channelCount != 0 || note == lastPitch))
			{
				if(currentRecord.locked && newX == bound && PathSearch.isSampleSet(note)
						&& currentRecord.startTick >= bound - PathSearch.currentFrame.spanWidth / 2
						&& currentRecord.endTick >= bound + PathSearch.currentFrame.rangeEnd)
				{
					writeEntry(event, note);
				}
				else if(event.locked && currentRecord.startTick == bound && PathSearch.isSampleSet(lastPitch)
						&& !(useFrame && loopMode == 1))
				{
					note = PitchSpeller.chooseSpelling(note, chordDegree, event.direction);
				}
			}
			if(newX < bound)
			{
				// Compares pitch classes mod 12 with the scale degree of the sample count:
				// lastPitch at +7 and note at +2 trigger a respelling, except in snap modes 0, 2
				// and 5.
				if(snapMode != 0 && snapMode != 2 && snapMode != 5 
						&& lastPitch % 12 == (PitchSpeller.scaleDegree(PathSearch.sampleCount()) + 7) % 12 
						&& note % 12 == (PitchSpeller.scaleDegree(PathSearch.sampleCount()) + 2) % 12)
				{
					note = PitchSpeller.chooseSpelling(note, chordDegree, event.direction);
				}
				if(PathSearch.isSampleSet(note))
				{
					PitchSpeller.resetFlags();
				}
			}
		}
			return note;
	}
	/**
	 * Saves the chord degree in offset and keeps the raw pitch as lastPitch before quantizing.
	 */
	protected final static NoteEvent bindRecord(NoteEvent note)
	{
	  note.offset = chordDegree;
	  lastPitch = note.pitch;
	  note.pitch = quantize(note.pitch);
	  currentRecord = note;
	  return note; 
	}
	private final static int quantize(int note)
	{
		// An out-of-range note shifts only if the previous record is also out of range or the jump
		// from it is at least 3. Example: with lowestPitch 48, note 45 and no record, ref is 45,
		// so the note becomes 57.
		note = (active ? PitchSpeller.adjustPitch(note) :note) + transposition; 
		int ref = currentRecord == null ? note : currentRecord.pitch; 
		return note < lowestPitch && (ref < lowestPitch || ref - note >= 3) ? shiftIntoRange(note) : 
				note > highestPitch && (ref > highestPitch || note - ref >= 3) ? shiftIntoRange(note) : note;	
	}
	private static final int mapIndex(int note, int direction){ return PitchSpeller.nearestNote(note, sequenceState.bufferAt(loopMode), direction); }
	/**
	 * Moves by the fewest whole octaves that reach the range edge. For example, 30 with
	 * lowestPitch 48 needs ceil(18/12) = 2 octaves and becomes 54, while 80 with highestPitch 72
	 * drops one octave to 68.
	 */
	private final static int shiftIntoRange(int note)
	{
		int signum = note < lowestPitch ? 1  : -1 ;
		int end = note < lowestPitch ? lowestPitch : highestPitch;
		return note + (signum * 12 * (int) Math.ceil( (float) (signum * (end - note)) / 12 )); 	
	}
	protected final static int clampPitch(int note){return note < lowestPitch || note > highestPitch  ? shiftIntoRange(note) : note ;}
	/**
	 * PathSearch is reset only when it is flushed.
	 */
	protected final static void reset(){ sequenceState.reset(); if(PathSearch.flushed){ PathSearch.reset();}}
}
