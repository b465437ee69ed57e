/*
 * Drives the whole application through the Emu harness as one continuous session. The emulator
 * starts once, the methods run in name order (a_ to i_), and each relies on the screen, queue and
 * player the one before left behind. PieceQueue's previousPage, currentPage and nextPage show
 * which piece plays, Emu.player() gives the current Player, and the player screen's focusIndex
 * shows the cursor. Most steps first wait for a composed next page, so that no piece arrives while
 * the pages shift.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.List;
import javax.microedition.media.Player;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 3 to 6, 13 and 14 on the player screen, in the order a listener takes them: play, next, previous,
 * save the piece, play it back from the list, stop. The player buttons are 2 play, 3 stop, 4 previous, 5 next.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class PlaybackTest
{
	@BeforeClass
	public static void start () throws Exception
	{
		Emu.start();
		Emu.press( Emu.FIRE ); // welcome panel
		Emu.press( Emu.FIRE ); // item 0: the style screen
		Emu.press( Emu.FIRE ); // the player
		// The third FIRE must have reached the player screen; otherwise button() would press keys
		// on some other screen.
		assertSame( Emu.screen( "playerScreen" ), Emu.screen( "currentScreen" ) );
	}

	/** A sequence written out as a standard MIDI file, the same way whatever file it was read from. */
	private static byte[] smf ( Sequence sequence ) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Type 1 is the multi-track file type. Writing both sequences the same way lets two files
		// be compared byte for byte even when their sources were encoded differently.
		MidiSystem.write( sequence, 1, out );
		return out.toByteArray();
	}

	private static Object page ( String name ) throws Exception
	{
		return Emu.get( "PieceQueue", name );
	}

	private static void waitNextPage () throws Exception
	{
		// Polls for up to two minutes, because the next piece is composed in the background.
		Emu.waitFor( "the next piece", new Emu.Cond() { boolean ok () throws Exception { return page( "nextPage" ) != null; } }, 120000 );
	}

	/** Moves the player's cursor among the buttons with LEFT and RIGHT (UP and DOWN jump rows). */
	private static void button ( int target ) throws Exception
	{
		Object screen = Emu.screen( "playerScreen" );
		// Makes at most eight presses, each one step toward the target; the assertion after the
		// loop catches a target the keys never reach.
		for (int i = 0; i < 8 && ((Integer) Emu.get( screen, "Screen", "focusIndex" )).intValue() != target; i++)
			Emu.press( ((Integer) Emu.get( screen, "Screen", "focusIndex" )).intValue() < target ? Emu.RIGHT : Emu.LEFT );
		assertEquals( target, ((Integer) Emu.get( screen, "Screen", "focusIndex" )).intValue() );
	}

	@Test
	public void a_playComposesAndPlaysThePiece () throws Exception
	{
		button( 2 );
		Emu.press( Emu.FIRE );
		Emu.waitPlaying( null );
		// Once playback starts, the cursor moves from play (2) to stop (3) by itself.
		Emu.waitFor( "the cursor on stop", new Emu.Cond() { boolean ok () throws Exception {
			return ((Integer) Emu.get( Emu.screen( "playerScreen" ), "Screen", "focusIndex" )).intValue() == 3; } }, 10000 );
	}

	@Test
	public void b_nextPlaysTheNextPiece () throws Exception
	{
		waitNextPage();
		Object playing = page( "currentPage" ), next = page( "nextPage" );
		Player before = Emu.player();
		button( 5 );
		Emu.press( Emu.FIRE );
		// The player captured before the press is handed to waitPlaying, so the wait is for the
		// playback that replaces it.
		Emu.waitPlaying( before );
		// Next shifts the pages forward: the queued piece becomes current, and the one that was
		// playing becomes previous.
		assertSame( next, page( "currentPage" ) );
		assertSame( playing, page( "previousPage" ) );
	}

	@Test
	public void c_previousPlaysThePieceBefore () throws Exception
	{
		waitNextPage(); // the composer at rest, so no new piece lands while the pages shift back
		Object playing = page( "currentPage" ), previous = page( "previousPage" );
		Player before = Emu.player();
		button( 4 );
		Emu.press( Emu.FIRE );
		Emu.waitPlaying( before );
		assertSame( previous, page( "currentPage" ) );
		// Previous shifts the pages back, so the piece just left now waits as next.
		assertSame( playing, page( "nextPage" ) );
	}

	@Test
	public void d_saveThePieceUnderAName () throws Exception
	{
		Emu.savePiece( "first tune" );
	}

	@Test
	public void e_playTheSavedPieceFromTheList () throws Exception
	{
		Emu.waitForCanvas();
		waitNextPage();
		Player playing = Emu.player();
		button( 5 ); // another piece plays, so the list's must come from the store
		Emu.press( Emu.FIRE );
		Emu.waitPlaying( playing );
		Emu.popup( 1 ); // the saved pieces
		Emu.waitFor( "the list", new Emu.Cond() { boolean ok () throws Exception { return Emu.display().getCurrent() instanceof List; } }, 5000 );
		List list = (List) Emu.display().getCurrent();
		// Only the piece saved in d_ is in the store.
		assertEquals( 1, list.size() );
		assertEquals( "first tune", list.getString( 0 ) );
		Player before = Emu.player();
		// Opening the selected entry plays it in place of the player captured just above.
		Emu.command( "openCommand" );
		Emu.waitPlaying( before );
		// The player reads the MIDI file it is handed into a sequence: the saved piece's, event for event.
		byte[] saved = (byte[]) Emu.invoke( Emu.entry( "midis", "first tune", "SavedSequence" ), "getData" );
		Field sequence = Emu.player().getClass().getDeclaredField( "sequence" );
		sequence.setAccessible( true );
		// Both sides pass through smf(), so equal bytes mean equal events and timing, not equal
		// file encodings.
		assertArrayEquals( smf( MidiSystem.getSequence( new ByteArrayInputStream( saved ) ) ), smf( (Sequence) sequence.get( Emu.player() ) ) );
	}

	@Test
	public void f_stopStopsAndRewinds () throws Exception
	{
		Emu.waitForCanvas();
		button( 3 );
		Emu.press( Emu.FIRE );
		Emu.waitFor( "the player stopped", new Emu.Cond() { boolean ok () throws Exception { return Emu.player().getState() != Player.STARTED; } }, 5000 );
		// Stop also rewinds: the media time goes back to zero and the cursor returns to play.
		assertEquals( 0, Emu.player().getMediaTime() );
		assertEquals( 2, ((Integer) Emu.get( Emu.screen( "playerScreen" ), "Screen", "focusIndex" )).intValue() );
	}

	@Test
	public void g_atTheEndOfAPieceTheNextOneFollows () throws Exception
	{
		button( 2 );
		Emu.press( Emu.FIRE );
		Emu.waitPlaying( null );
		waitNextPage();
		Object playing = page( "currentPage" );
		Player before = Emu.player();
		// Jumping to the end finishes the piece, and the end of playback alone must start the next
		// one, with no key press.
		before.setMediaTime( Long.MAX_VALUE );
		Emu.waitPlaying( before );
		assertNotSame( playing, page( "currentPage" ) );
	}

	@Test
	public void h_cancelDropsThePieceBeingComposed () throws Exception
	{
		waitNextPage();
		button( 5 );
		Player before = Emu.player();
		Emu.press( Emu.FIRE ); // next: the piece after it is composed from now on
		Emu.waitPlaying( before );
		Emu.press( Emu.FIRE ); // next again, before it is ready: the composing panel
		// Right after next the queue has no next page, so the second FIRE on next finds nothing
		// ready.
		assertNull( page( "nextPage" ) );
		// barPanel 0 is the composing panel; the right soft key cancels it (-1) and puts the
		// cursor back on play.
		assertEquals( 0, Emu.getInt( "GameLoopCanvas", "barPanel" ) );
		Emu.press( Emu.SOFT_RIGHT );
		assertEquals( -1, Emu.getInt( "GameLoopCanvas", "barPanel" ) );
		assertEquals( 2, ((Integer) Emu.get( Emu.screen( "playerScreen" ), "Screen", "focusIndex" )).intValue() );
		// The piece is not started when its composition ends.
		Thread.sleep( 3000 );
		// Three seconds give the dropped composition time to end; after that, no player may be
		// running.
		assertTrue( Emu.player() == null || Emu.player().getState() != Player.STARTED );
	}

	/**
	 * The composer's pick of a track to vary, when a stop is asked meanwhile (it keeps the track it
	 * was given) and when the track given has no parts (it goes on to the other candidates).
	 */
	@Test
	public void i_thePickSurvivesAStopAndATrackWithNoParts () throws Exception
	{
		// Waits up to two minutes for the composer thread to end before calling selectTrack
		// directly.
		Emu.waitFor( "the composer to rest", new Emu.Cond() { boolean ok () throws Exception { return !((Thread) Emu.get( "MusAicDemo", "composerThread" )).isAlive(); } }, 120000 );
		Object current = Emu.invoke( Emu.get( "PieceQueue", "profile" ), "getCurrent" );
		Object stop = Emu.get( "InstrumentLoader", "stopRequested" );
		// The flag's value is saved, then the flag is raised, and the finally block puts the saved
		// value back even when the assertion fails, so the raised flag does not leak into whatever
		// runs next.
		Emu.set( "InstrumentLoader", "stopRequested", Boolean.TRUE );
		try
		{
			// With a stop requested, selectTrack hands back the very track it was given.
			assertSame( current, Emu.call( "TrackLoader", "selectTrack", new int[] { 19 }, current ) );
		}
		finally
		{
			Emu.set( "InstrumentLoader", "stopRequested", stop );
		}
		Constructor track = null;
		// Track's constructor is found by its twelve parameters and is reached only through
		// reflection.
		for (Constructor c : Emu.type( "Track" ).getDeclaredConstructors())
			if (c.getParameterTypes().length == 12) track = c;
		track.setAccessible( true );
		// A track built with an empty Vector and nulls, standing for the track given with no
		// parts.
		Object empty = track.newInstance( 63, null, 0, new Vector(), null, null, 0, 0, 0, false, false, -1 );
		// A later candidate with parts, or the track given when none has any.
		assertNotNull( Emu.call( "TrackLoader", "selectTrack", new int[] { 19 }, empty ) );
	}
}
