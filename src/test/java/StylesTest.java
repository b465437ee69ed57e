/*
 * Drives the style screen through the Emu helper: the MIDlet is started once, with the welcome
 * panel dismissed. Helpers open the screen on a row, save under a name through the popup and
 * TextBox, and read a stored style's centre. The tests build on one another: a shifts the window,
 * b saves calm and lively, c replaces calm, d deletes lively and e fills the store. Every test
 * returns to the main menu so the next can open the screen again.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 9 (style window), 11 and 12 (save and load a style), 23 (the replace and store-full prompts)
 * and 16 (the list's Delete command), on the style screen. Ordered by name: each test works on the styles the
 * one before saved. Each starts and ends on the main menu.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class StylesTest
{
	@BeforeClass
	public static void start () throws Exception
	{
		Emu.start();
		Emu.press( Emu.FIRE ); // dismisses the welcome panel
	}

	/** Main menu, Music: the style screen, with its cursor on the row. */
	private static void openStyle ( int row ) throws Exception
	{
		Emu.select( 0 );
		Emu.press( Emu.FIRE );
		assertSame( Emu.screen( "styleScreen" ), Emu.screen( "currentScreen" ) );
		Emu.select( row );
	}

	/** The style screen's popup item "Main menu". */
	private static void backToMenu () throws Exception
	{
		Emu.popup( 0 );
		assertSame( Emu.screen( "menuScreen" ), Emu.screen( "currentScreen" ) );
	}

	/** Popup item "Save style", a name in the TextBox, Save. */
	private static void save ( String name ) throws Exception
	{
		Emu.popup( 1 );
		assertTrue( Emu.current() instanceof TextBox );
		((TextBox) Emu.current()).setString( name );
		// Saving can finish after the command returns, so callers poll the store rather than
		// reading it at once.
		Emu.command( "saveStyleCommand" );
		Emu.waitForCanvas();
	}

	private static int stored ( String name ) throws Exception
	{
		// The style record is read as a PointPair whose x is the saved centre, the value compared
		// against APApp.styleLevel.
		return ((Integer) Emu.invoke( Emu.entry( "style", name, "PointPair" ), "getX" )).intValue();
	}

	private static Emu.Cond is ( final String cls, final String field, final int value )
	{
		// The field is re-read on each poll, so waitFor can see an asynchronous change.
		return new Emu.Cond() { boolean ok () throws Exception { return Emu.getInt( cls, field ) == value; } };
	}

	@Test
	public void a_leftAndRightSetTheStyleWindowAndRestartTheComposer () throws Exception
	{
		openStyle( 0 );
		// The window is low = centre - span/2 and high = low + span: 46 - 2 = 44 and 44 + 4 = 48.
		assertEquals( 44, Emu.getInt( "InstrumentLoader", "styleLow" ) ); // the defaults: centre 46, span 4
		assertEquals( 48, Emu.getInt( "InstrumentLoader", "styleHigh" ) );
		// The composer thread is captured before any change, so its replacement can be detected
		// later.
		Thread composer = (Thread) Emu.get( "MusAicDemo", "composerThread" );
		// RIGHT on row 0 raises the centre from 46 to 47, and LEFT on row 1 lowers the span from 4
		// to 3.
		Emu.press( Emu.RIGHT );
		Emu.select( 1 );
		Emu.press( Emu.LEFT );
		assertEquals( 47, Emu.getInt( "APApp", "styleLevel" ) );
		assertEquals( 3, Emu.getInt( "APApp", "spanLevel" ) );
		// With centre 47 and span 3, low is 47 - 1 = 46 and high is 46 + 3 = 49.
		assertEquals( 46, Emu.getInt( "InstrumentLoader", "styleLow" ) );
		assertEquals( 49, Emu.getInt( "InstrumentLoader", "styleHigh" ) );
		// The labels show one more than the stored values: centre 47 shows as 48 and span 3 shows
		// as 4.
		assertEquals( "Style: 48", Emu.get( "StyleScreen", "styleLabel" ).toString() );
		assertEquals( "Width: 4", Emu.get( "StyleScreen", "widthLabel" ).toString() );
		// Once the values have stayed put for a second, the watcher starts a new composer.
		final Object old = composer;
		Emu.waitFor( "a new composer", new Emu.Cond() { boolean ok () throws Exception { return Emu.get( "MusAicDemo", "composerThread" ) != old; } }, 10000 );
		backToMenu();
	}

	@Test
	public void b_twoStylesSavedUnderTheirNamesAndTheFirstLoadedBack () throws Exception
	{
		openStyle( 0 );
		// Centre and span are captured before saving, so they are what calm must hold.
		final int centre = Emu.getInt( "APApp", "styleLevel" ), span = Emu.getInt( "APApp", "spanLevel" );
		Emu.popup( 1 );
		// With no styles stored yet, the offered name is style1.
		assertEquals( "the offered name", "style1", ((TextBox) Emu.current()).getString() );
		((TextBox) Emu.current()).setString( "calm" );
		Emu.command( "saveStyleCommand" );
		Emu.waitForCanvas();
		// Raising the centre by one before the second save makes lively hold centre + 1.
		Emu.press( Emu.RIGHT );
		save( "lively" );
		Emu.waitFor( "both saved", new Emu.Cond() { boolean ok () throws Exception { return Emu.names( "style" ).size() == 2; } }, 10000 );
		assertEquals( centre, stored( "calm" ) );
		assertEquals( centre + 1, stored( "lively" ) );

		Emu.popup( 2 ); // "Load style"
		assertEquals( Arrays.asList( "calm", "lively" ), Emu.items() );
		((List) Emu.current()).setSelectedIndex( 0, true );
		Emu.command( "openCommand" );
		Emu.waitForCanvas();
		// Loading restores calm's centre asynchronously, so the test waits for it.
		Emu.waitFor( "calm's centre", is( "APApp", "styleLevel", centre ), 10000 );
		assertEquals( span, Emu.getInt( "APApp", "spanLevel" ) );
		assertEquals( "Style: " + (centre + 1), Emu.get( "StyleScreen", "styleLabel" ).toString() );
		backToMenu();
	}

	@Test
	public void c_savingUnderAnExistingNameAsksFirst () throws Exception
	{
		openStyle( 0 );
		final int old = stored( "calm" );
		// The centre is raised first, so a replacement shows up as old + 1 in the store.
		Emu.press( Emu.RIGHT );
		save( "calm" );
		// questionPanel 0 is the replace prompt, and its text names the style in question.
		Emu.waitFor( "the prompt", is( "GameLoopCanvas", "questionPanel", 0 ), 10000 );
		assertTrue( ((String) Emu.get( "ScreenBase", "questionText" )).indexOf( "calm" ) >= 0 );
		Emu.press( Emu.SOFT_RIGHT ); // No
		Emu.waitFor( "the prompt answered", is( "GameLoopCanvas", "questionPanel", -1 ), 10000 );
		assertEquals( old, stored( "calm" ) );

		save( "calm" );
		Emu.waitFor( "the prompt", is( "GameLoopCanvas", "questionPanel", 0 ), 10000 );
		Emu.press( Emu.FIRE ); // Yes
		Emu.waitFor( "calm replaced", new Emu.Cond() { boolean ok () throws Exception { return stored( "calm" ) == old + 1; } }, 10000 );
		// The names are unchanged, so a replace rewrites calm in place and does not add a
		// duplicate.
		assertEquals( Arrays.asList( "calm", "lively" ), Emu.names( "style" ) );
		backToMenu();
	}

	@Test
	public void d_theListsDeleteCommandRemovesTheEntry () throws Exception
	{
		openStyle( 0 );
		Emu.popup( 2 );
		((List) Emu.current()).setSelectedIndex( 1, true );
		Emu.command( "selectItemCommand" ); // "Delete"
		Emu.waitForCanvas();
		assertEquals( Arrays.asList( "calm" ), Emu.names( "style" ) );
		Emu.popup( 2 );
		assertEquals( Arrays.asList( "calm" ), Emu.items() );
		// Reopening the list confirms it shows only calm; cancel returns to the canvas.
		Emu.command( "cancelCommand" );
		Emu.waitForCanvas();
		backToMenu();
	}

	/**
	 * With the stores at their limit (APApp.STORE_LIMIT, sized from the free store space at the first
	 * start; here none is left), a save asks first: no drops the style, yes deletes the oldest styles
	 * to make room and saves it.
	 */
	@Test
	public void e_aSaveThatDoesNotFitAsksToMakeRoom () throws Exception
	{
		openStyle( 0 );
		// A limit of 0 makes any save overflow, which brings up the store-full prompt,
		// questionPanel 1.
		Emu.set( "APApp", "STORE_LIMIT", new Integer( 0 ) );
		save( "full" );
		Emu.waitFor( "the prompt", is( "GameLoopCanvas", "questionPanel", 1 ), 10000 );
		assertTrue( ((String) Emu.get( "ScreenBase", "questionText" )).indexOf( "full" ) >= 0 );
		Emu.press( Emu.SOFT_RIGHT ); // No
		Emu.waitFor( "the prompt answered", is( "GameLoopCanvas", "questionPanel", -1 ), 10000 );
		assertEquals( Arrays.asList( "calm" ), Emu.names( "style" ) );

		save( "full" );
		Emu.waitFor( "the prompt", is( "GameLoopCanvas", "questionPanel", 1 ), 10000 );
		Emu.press( Emu.FIRE ); // Yes
		Emu.waitFor( "the prompt answered", is( "GameLoopCanvas", "questionPanel", -1 ), 10000 );
		// Yes deletes the oldest styles to make room, here calm, and leaves only full.
		assertEquals( Arrays.asList( "full" ), Emu.names( "style" ) );
		backToMenu();
	}
}
