import java.util.Vector;

/**
 * All state is static and tracks is only created in init, so init must run before any other
 * method.
 */
public final class TrackBuilder
{
	protected static int trackIndex;

	protected static int channel;

	private static Vector tracks;

	private static int phraseCount;

	private static IntRecord lastChord;

	/*
	 * Resets the builder state for the given track index, sizes the track
	 * storage to the list items, then adds the parts via addTracks().
	 */
	protected static final void init(int index)
	{
		trackIndex = index;
		// channel starts at 15 and drops by one for each stored phrase. The first snare phrase gets
		// 15 and its variant gets 14.
		channel = 15;
		phraseCount = 0;
		tracks = new Vector();
		// The slots line up with ListBuilder.items and start as null, so an index from indexOfName
		// addresses its track directly.
		tracks.setSize(ListBuilder.items.size());
		addTracks();
	}

	/*
	 * Adds the snare drum, melody and accompaniment parts, depending on the
	 * track index and the application level.
	 */
	private static final void addTracks()
	{
		boolean abort = ObjectCodec.abortFlag;
		if(!abort)
		{
			// With abortFlag clear, parts are added only for track indexes 41 to 89. With it set,
			// they are added only below 41.
			if(trackIndex < 41 || trackIndex >= 90)
				return;
		}
		else if(trackIndex >= 41)
		{
			return;
		}
		if(!abort)
		{
			// Snare needs level 1 or more and a nonzero draw, Melody needs level 2, and
			// Accompaniment needs level 3.
			if(APApp.THREAD_COUNT > 0 && RandomUtil.nextBoundedInt(3) != 0)
				addTrack("SnareDrum");
			if(APApp.THREAD_COUNT > 1)
				addPart("Melody");
			// When debugging is enabled, the Accompaniment part is never added.
			if(RuntimeDebugState.debugEnabled)
				return;
		}
		if(APApp.THREAD_COUNT > 2)
			addPart("Accompaniment");
	}

	/*
	 * Adds two phrases for the named item when it is the SnareDrum: a base
	 * phrase and a copy with adjusted values. Skips names that are not found.
	 */
	protected static final void addTrack(String name)
	{
		boolean abort = ObjectCodec.abortFlag;
		int idx = ListBuilder.indexOfName(name);
		int matched = idx;
		if(!abort)
		{
			if(matched == -1)
			{
				return;
			}
			// A name that is found but is not "SnareDrum" adds no phrase.
			matched = name.equals("SnareDrum") ? 1 : 0;
		}
		if(matched != 0)
		{
			MixInstrument base = new MixInstrument(
					Settings.scaleTable.fetchAt(trackIndex), 3, channel, 23,
					RandomUtil.nextBoundedInt(80) - 40);
			addPhrase(base, idx);
			// copy the base phrase and adjust some of its values for a second hit
			MixInstrument variant = (MixInstrument) base.copy();
			ArrayUtils.setIntAt(variant, 0, channel);
			int lo = ArrayUtils.getIntAt(variant, 3);
			// hi is the span from value 3 to value 4. With lo 40 and value 4 at 50, value 18
			// becomes 40 plus a draw bounded by 10. A span of 0 or less gives just lo. Under
			// abortFlag the span itself is stored.
			int hi = ArrayUtils.getIntAt(variant, 4) - lo;
			int vp = hi;
			if(!abort)
			{
				vp = vp > 0 ? lo + RandomUtil.nextBoundedInt(hi) : lo;
			}
			ArrayUtils.setIntAt(variant, 18, vp);
			ArrayUtils.setIntAt(variant, 20, 103);
			// Value 21 follows value 17 with an offset of 10. For example, 60 gives 70.
			ArrayUtils.setIntAt(variant, 21, ArrayUtils.getIntAt(variant, 17) + 10);
			addPhrase(variant, idx);
		}
	}

	/*
	 * Adds a chord or note part (Melody / Accompaniment) as a phrase on the
	 * matching track. Chord records become chord phrases, other rows note
	 * phrases.
	 */
	protected static final void addPart(String name)
	{
		int idx = ListBuilder.indexOfName(name);
		if(idx != -1)
		{
			TypedVector track = (TypedVector) ListBuilder.items.elementAt(idx);
			if(!ObjectCodec.abortFlag)
			{
				// Any record that is not an IntRecord must be an AbstractRow, or the cast throws
				// ClassCastException.
				if((track) instanceof IntRecord)
				{
					addPhrase(makeChord((IntRecord) track), idx);
				}
				else
				{
					addPhrase(makeNote((AbstractRow) track), idx);
				}
			}
			else
			{
				addPhrase(makeNote((AbstractRow) track), idx);
			}
		}
	}

	/*
	 * Appends a phrase onto the track vector at trackIdx, creating it when
	 * absent, then bumps phraseCount and decrements channel.
	 */
	private static final void addPhrase(MixInstrument phrase, int trackIdx)
	{
		boolean abort = ObjectCodec.abortFlag;
		Object entry = tracks.elementAt(trackIdx);
		Vector phrases;
		if(!abort)
		{
			if(entry == null)
			{
				phrases = new Vector();
			}
			else
				phrases = (Vector) tracks.elementAt(trackIdx);
		}
		else
		{
			phrases = (Vector) entry;
		}
		phrases.addElement(phrase);
		if(!abort)
		{
			// The vector is stored only when the slot was empty. The first phrase creates the list
			// and later phrases append to it.
			if(tracks.elementAt(trackIdx) == null)
			{
				tracks.setElementAt(phrases, trackIdx);
			}
			// phraseCount and channel change only when abortFlag is clear.
			phraseCount++;
			channel--;
		}
	}

	/*
	 * Builds a phrase for a chord record, paired either with itself or with a
	 * chord picked from one of two tables; the second table uses factor 0.9.
	 */
	protected static final MixInstrument makeChord(IntRecord chord)
	{
		boolean abort = ObjectCodec.abortFlag;
		// When abortFlag is clear, only a MelodyPart can get mode 1 or 2. A plain chord is
		// paired with itself at factor 1.
		int isVariant = (chord) instanceof MelodyPart ? 1 : 0;
		int mode;
		if(!abort)
		{
			if(isVariant == 0)
			{
				mode = 0;
			}
			else
			{
				mode = RandomUtil.nextBoundedInt(2);
			}
		}
		else
		{
			mode = RandomUtil.nextBoundedInt(isVariant);
		}
		if(!abort)
		{
			if(mode == 0)
			{
				return makeVariant(chord, chord, mode, 1.0f);
			}
		}
		if(mode == 1)
		{
			lastChord = null;
			lastChord = (IntRecord) Settings.articulationTable.fetchAt(trackIndex);
			return makeVariant(chord, lastChord, mode, 1.0f);
		}
		else
		{
			lastChord = null;
			lastChord = (IntRecord) Settings.melodyPresets.fetchAt(trackIndex);
			return makeVariant(chord, lastChord, mode, 0.9F);
		}
	}

	/*
	 * Builds a note (single-voice) instrument phrase for a note row.
	 */
	protected static final MixInstrument makeNote(AbstractRow note)
	{
		return new MixInstrument(note, 10, 9, RandomUtil.nextBoundedInt(127), 0);
	}

	/*
	 * Builds a phrase from two chord records. When the factor is not 1 the
	 * values 6, 11 and 12 of both records are scaled by it. The band selects
	 * the value 103, 43 or 63, and the octave difference of the records gives
	 * the last argument.
	 */
	private static final MixInstrument makeVariant(IntRecord active, IntRecord comparison, int band, float modFactor)
	{
		boolean abort = ObjectCodec.abortFlag;
		// This gives -1, 0 or 1 from the factor, and only a nonzero result triggers scaling. The
		// band value then replaces it. Under abortFlag the sign value is passed on.
		int pan = modFactor > 1.0F ? 1 : modFactor == 1.0F ? 0 : -1;
		if(!abort)
		{
			if(pan != 0)
			{
				scaleParam(active, 6, modFactor);
				scaleParam(active, 11, modFactor);
				scaleParam(active, 12, modFactor);
				// An equal comparison record is not scaled a second time.
				if(!active.equals(comparison))
				{
					scaleParam(comparison, 6, modFactor);
					scaleParam(comparison, 11, modFactor);
					scaleParam(comparison, 12, modFactor);
				}
			}
			if(band == 0)
			{
				pan = 103;
			}
			else
			{
				pan = band == 2 ? 43 : 63;
			}
		}
		// Integer division by 12 gives the octave. Active 60 and comparison 72 give 12 * (6 - 5) =
		// 12. Active 60 and comparison 67 give 0.
		int octShift = ArrayUtils.getIntAt(active, 3) / 12;
		int octCmp = ArrayUtils.getIntAt(comparison, 3) / 12;
		return new MixInstrument(comparison, band, channel, pan,
				12 * (octCmp - octShift));
	}

	/*
	 * Multiplies the integer parameter at index i by factor and writes it back.
	 */
	private static final void scaleParam(IntRecord rec, int i, float factor)
	{
		// The cast truncates toward zero. 25 * 0.9 gives 22, and -25 * 0.9 gives -22.
		ArrayUtils.setIntAt(rec, i, (int) (ArrayUtils.getIntAt(rec, i) * factor));
	}

	/*
	 * Returns 127 minus a value of the only phrase on the track at the given
	 * index, or 63 when the track is missing or holds more than one phrase.
	 */
	protected static final int getVolume(int trackIndex, TypedVector voiceRef)
	{
		int volume = 63;
		int result = trackIndex;
		// Under abortFlag the track index itself is returned.
		if(!ObjectCodec.abortFlag)
		{
			if(getTrack(trackIndex) != null)
			{
				Vector trackVector = getTrack(trackIndex);
				if(trackVector.size() == 1)
				{
					MixInstrument phrase = (MixInstrument) trackVector
							.elementAt(0);
					// The value is read from the third-from-last position. 100 there gives a
					// volume of 27.
					volume = 127 - ArrayUtils.getIntAt(phrase, phrase.size() - 3);
				}
			}
			result = volume;
		}
		return result;
	}

	/*
	 * Retrieves the track vector for the given track index.
	 */
	protected static final Vector getTrack(int idx)
	{
		return (Vector) tracks.elementAt(idx);
	}

	/*
	 * Stores a track vector for the given track index.
	 */
	protected static final void setTrack(int idx, Vector vec)
	{
		tracks.setElementAt(vec, idx);
	}

	/*
	 * Returns false if a phrase on the indexed track ends with one of the
	 * given bands; true otherwise or when the track is missing.
	 */
	private static final boolean hasFreeSlot(int trackIdx, int[] bands)
	{
		boolean abort = ObjectCodec.abortFlag;
		boolean free = true;
		Object entry = tracks.elementAt(trackIdx);
		if(!abort)
		{
			// A track that is not there counts as free.
			if(entry == null) { return free; }
			entry = tracks.elementAt(trackIdx);
		}
		Vector phrases = (Vector) entry;
		for(int j = 0; j < phrases.size(); j++)
		{
			MixInstrument phrase = (MixInstrument) phrases.elementAt(j);
			if(abort)
			{
				return free;
			}
			if(phrase != null)
			{
				// The band is the last value of each phrase. Null phrases are skipped.
				int band = ArrayUtils.getIntAt(phrase, phrase.size() - 1);
				if(ArrayUtils.indexOf(bands, band) != -1)
				{
					free = false;
					break;
				}
			}
		}
		return free;
	}

	/*
	 * Convenience check using the bands 1 and 2.
	 */
	protected static final boolean isFree(int trackIdx)
	{
		return hasFreeSlot(trackIdx, new int[] { 1, 2 });
	}

	/*
	 * Returns the number of instrument phrases written since init().
	 */
	protected static final int getPhraseCount()
	{
		return phraseCount;
	}

	/*
	 * Releases the track storage and the last picked chord.
	 */
	protected static final void reset()
	{
		tracks = ArrayUtils.nullifyVector(tracks);
		IntRecord chord = lastChord;
		if(!ObjectCodec.abortFlag)
		{
			if(chord == null) { return; }
			// lastChord is replaced by whatever clearElements() returns (null).
			chord = (IntRecord) lastChord.clearElements();
		}
		lastChord = chord;
	}
}
