/*
 * These tests run against the live MIDlet that Emu starts. One composes a piece for each of
 * several style keys, parses the MIDI bytes with javax.sound.midi, and checks the track count, the
 * number of notes, the percussion programs on channel 9 and that no note starts under a changed
 * pitch bend. The others call single steps directly: a null profile must surface as a
 * NullPointerException, an empty velocity average must keep the old value, and note rows shifted
 * two octaves must wrap back.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.TreeSet;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The composer over the whole style range: each style key makes a piece that builds into a playable
 * MIDI file, with the percussion of the key's band.
 */
public class ComposerTest
{
	/**
	 * Counts every NOTE_ON across all tracks, including those with velocity 0, which MIDI treats
	 * as note-offs.
	 */
	private static int notes ( Sequence seq )
	{
		int n = 0;
		for (int t = 0; t < seq.getTracks().length; t++)
			for (int i = 0; i < seq.getTracks()[t].size(); i++)
				if (seq.getTracks()[t].get( i ).getMessage() instanceof ShortMessage
						&& ((ShortMessage) seq.getTracks()[t].get( i ).getMessage()).getCommand() == ShortMessage.NOTE_ON) n++;
		return n;
	}

	/** The programs of the percussion channel's parts: 0 for the hi-hat kit, else the one percussion note the part plays. */
	private static String percussion ( Sequence seq )
	{
		// The TreeSet sorts the programs and drops repeats, so toString gives a stable string such
		// as [0, 36, 38, 39, 49] to compare against.
		TreeSet programs = new TreeSet();
		for (int t = 0; t < seq.getTracks().length; t++)
			for (int i = 0; i < seq.getTracks()[t].size(); i++)
				if (seq.getTracks()[t].get( i ).getMessage() instanceof ShortMessage
						&& ((ShortMessage) seq.getTracks()[t].get( i ).getMessage()).getCommand() == ShortMessage.PROGRAM_CHANGE
						&& ((ShortMessage) seq.getTracks()[t].get( i ).getMessage()).getChannel() == 9)
					programs.add( new Integer( ((ShortMessage) seq.getTracks()[t].get( i ).getMessage()).getData1() ) );
		return programs.toString();
	}

	/** Notes that start under another bend than their track's opening one, the tuning every bend returns to. */
	private static int bentNotes ( Sequence seq )
	{
		int n = 0;
		for (int t = 0; t < seq.getTracks().length; t++)
		{
			// first is the track's first pitch bend and last the most recent one, both -1 until a
			// bend appears.
			int first = -1, last = -1;
			for (int i = 0; i < seq.getTracks()[t].size(); i++)
			{
				if (!(seq.getTracks()[t].get( i ).getMessage() instanceof ShortMessage)) continue;
				ShortMessage m = (ShortMessage) seq.getTracks()[t].get( i ).getMessage();
				if (m.getCommand() == ShortMessage.PITCH_BEND)
				{
					// The 14-bit bend value takes its low seven bits from data1 and its high seven
					// from data2.
					last = m.getData1() | (m.getData2() << 7);
					if (first < 0) first = last;
				}
				else if (m.getCommand() == ShortMessage.NOTE_ON && m.getData2() > 0 && last != first) n++;
			}
		}
		return n;
	}

	@BeforeClass
	public static void start () throws Exception
	{
		Emu.start();
		// Waiting for the composer thread to end keeps the test's own step calls from running
		// alongside it.
		Emu.waitFor( "the first piece", new Emu.Cond() { boolean ok () throws Exception { return Emu.get( "PieceQueue", "nextPage" ) != null; } }, 60000 );
		Emu.waitFor( "the composer to rest", new Emu.Cond() { boolean ok () throws Exception { return !((Thread) Emu.get( "MusAicDemo", "composerThread" )).isAlive(); } }, 60000 );
	}

	@Test
	public void everyPartOfTheStyleRangeComposesAPieceWithItsBandsPercussion () throws Exception
	{
		int[] keys = { 0, 33, 64, 100, 127 };
		// The calm bands (keys below 15 and 100 to 126) get congas (63) alone, the middle bands the kit
		// with bass drum, snare, clap and crash (36, 38, 39, 49), key 127 the kit, bass drum, snare and congas.
		String[] bands = { "[63]", "[0, 36, 38, 39, 49]", "[0, 36, 38, 39, 49]", "[63]", "[0, 36, 38, 63]" };
		for (int k = 0; k < keys.length; k++)
		{
			// Setting both ends to the same value leaves the composer a style range of exactly one
			// key.
			Emu.set( "InstrumentLoader", "styleLow", new Integer( keys[k] ) );
			Emu.set( "InstrumentLoader", "styleHigh", new Integer( keys[k] ) );
			Emu.call( "PieceQueue", "step" );
			Emu.call( "PieceQueue", "advance" );
			byte[] smf = (byte[]) Emu.call( "InstrumentLoader", "readData" );
			// MidiSystem.getSequence parses the bytes as a Standard MIDI File, so malformed output
			// fails here with an exception before the asserts run.
			Sequence seq = MidiSystem.getSequence( new ByteArrayInputStream( smf ) );
			// More than two tracks and over 100 note-ons rule out an empty or near-empty piece.
			assertTrue( "key " + keys[k], seq.getTracks().length > 2 && notes( seq ) > 100 );
			assertEquals( "key " + keys[k], bands[k], percussion( seq ) );
			assertEquals( "key " + keys[k], 0, bentNotes( seq ) );
		}
	}

	/** A step that fails at every try passes its failure on after the retry from the range, where it recursed without end. */
	@Test
	public void aStepThatFailsAtEveryTryPassesItsFailureOn () throws Exception
	{
		Object store = Emu.get( "PieceQueue", "profile" );
		// Method.invoke wraps whatever step throws in an InvocationTargetException, so the assert
		// below reads the original failure from getCause.
		Emu.set( "PieceQueue", "profile", null );
		try
		{
			Emu.call( "PieceQueue", "step" );
			fail( "no failure passed on" );
		}
		catch (InvocationTargetException e)
		{
			assertTrue( e.getCause().toString(), e.getCause() instanceof NullPointerException );
		}
		finally
		{
			// Restoring the profile in finally leaves the MIDlet as later tests expect it.
			Emu.set( "PieceQueue", "profile", store );
		}
	}

	/** A snare part that drew no velocities keeps the last average, where it divided by zero and failed the step. */
	@Test
	public void anAverageOfNoVelocitiesKeepsTheLastOne ()
	{
		// pendingCount is set first, so an unchanged 80 afterwards shows that storeAverage kept
		// the last average.
		DrumRenderer.pendingCount = 80;
		WeightedLayout.storeAverage();
		assertEquals( 80, DrumRenderer.pendingCount );
	}

	/** Shifted rows are wrapped back into the range by as many octaves as they lie outside it. */
	@Test
	public void aShiftOfTwoOctavesIsWrappedBackIntoTheRange ()
	{
		Vector v = new Vector();
		// setSize makes index 36 exist and fills the slots left unset with null.
		v.setSize( 37 );
		v.setElementAt( new Integer( 40 ), 0 );
		v.setElementAt( new Integer( 60 ), 1 );
		v.setElementAt( new int[] { 0 }, 2 );
		v.setElementAt( new IntRange( 24, 24 ), 36 );
		NoteShiftLayer layer = new NoteShiftLayer( 0, 0, 0, 0, 0, null, null, null, 0, 0, 0 );
		// 2 + 24 = 26 lies 14 below 40 and 50 + 24 = 74 lies 14 above 60: each moves two octaves.
		assertArrayEquals( new int[] { 50, 50 }, layer.selectRows( v, 2, new int[][] { { 2, 50 } } )[0] );
	}
}
