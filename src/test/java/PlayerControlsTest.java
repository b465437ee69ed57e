/*
 * Drives the player screen's controls through Emu, starting from the main menu and returning to it
 * in each test. Results are read from static fields (volumeLevel, familiarity, barPanel,
 * infoPanel, styleLevel, spanLevel) and from the stored preferences. The emulator starts once for
 * the whole class, so every test must end on the main menu for the next test's openPlayer to work,
 * whatever order JUnit picks.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 8 (volume panel), 10 (player slider), 15 (listener profiles) and 16 (the Clear command of the
 * saved pieces list), on the player screen. Each test starts and ends on the main menu. (Playback
 * itself, jobs 3-7, 13 and 14, is PlaybackTest.)
 */
public class PlayerControlsTest
{
	@BeforeClass
	public static void start () throws Exception
	{
		Emu.start();
		Emu.press( Emu.FIRE ); // dismisses the welcome panel
	}

	/** Main menu, Music (the style screen), then the player: FIRE the first time, the right soft key after. */
	private static Object openPlayer () throws Exception
	{
		Emu.select( 0 );
		Emu.press( Emu.FIRE );
		Object style = Emu.screen( "styleScreen" );
		assertSame( style, Emu.screen( "currentScreen" ) );
		// A single-space footer marks the visits after the first, when the right soft key rather
		// than FIRE leads on to the player.
		Emu.press( " ".equals( Emu.get( style, "ScreenBase", "footer" ) ) ? Emu.SOFT_RIGHT : Emu.FIRE );
		assertSame( Emu.screen( "playerScreen" ), Emu.screen( "currentScreen" ) );
		return Emu.screen( "playerScreen" );
	}

	/** Player, right soft to the style screen, then its popup item "Main menu". */
	private static void backToMenu () throws Exception
	{
		Emu.press( Emu.SOFT_RIGHT );
		assertSame( Emu.screen( "styleScreen" ), Emu.screen( "currentScreen" ) );
		Emu.popup( 0 );
		assertSame( Emu.screen( "menuScreen" ), Emu.screen( "currentScreen" ) );
	}

	/** The player's cursor: 0 slider, 1 volume, 2 play, 3 stop, 4 previous, 5 next. LEFT/RIGHT on the slider move it, so leave it with DOWN. */
	private static void cursor ( Object player, int target ) throws Exception
	{
		for (int i = 0; i < 8 && offset( player ) != target; i++)
			Emu.press( offset( player ) == 0 ? Emu.DOWN : target == 0 ? Emu.UP : offset( player ) > target ? Emu.LEFT : Emu.RIGHT );
		assertEquals( target, offset( player ) );
	}

	private static int offset ( Object player ) throws Exception
	{
		return ((Integer) Emu.get( player, "Screen", "focusIndex" )).intValue();
	}

	@Test
	public void theVolumePanelChangesTheVolumeAndKeepsItInThePrefs () throws Exception
	{
		Object player = openPlayer();
		int before = Emu.getInt( "MusicPlayer", "volumeLevel" );
		cursor( player, 1 );
		Emu.press( Emu.FIRE );
		// barPanel 2 is the volume panel, and -1 means no panel is open.
		assertEquals( "volume panel open", 2, Emu.getInt( "GameLoopCanvas", "barPanel" ) );
		Emu.press( Emu.RIGHT );
		Emu.press( Emu.FIRE );
		assertEquals( "panel closed", -1, Emu.getInt( "GameLoopCanvas", "barPanel" ) );
		// One RIGHT in the panel raises the level by 3, and FIRE both closes the panel and stores
		// the level in the preferences.
		assertEquals( before + 3, Emu.getInt( "MusicPlayer", "volumeLevel" ) );
		assertEquals( before + 3, Emu.invoke( Emu.get( "MusAicDemo", "preferences" ), "getVolumeLevel" ) );
		backToMenu();
	}

	@Test
	public void theSliderSetsFamiliarity () throws Exception
	{
		Object player = openPlayer();
		int before = Emu.getInt( "InstrumentLoader", "familiarity" );
		cursor( player, 0 );
		Emu.press( Emu.RIGHT );
		// One RIGHT on the slider adds 1 to familiarity, while the text shows a number one higher
		// than the field: a stored 41 shows as 42.
		assertEquals( before + 1, Emu.getInt( "InstrumentLoader", "familiarity" ) );
		assertTrue( Emu.get( "PlayerScreen", "familiarityText" ).toString().endsWith( ": " + (before + 2) ) );
		backToMenu();
	}

	/** Clear is offered only on the saved pieces list: a piece is played and saved first, then stopped after. */
	@Test
	public void clearEmptiesTheSavedPiecesListAndShowsTheDemoNotice () throws Exception
	{
		Object player = openPlayer();
		cursor( player, 2 );
		Emu.press( Emu.FIRE ); // Play
		// A piece has to be playing before it can be saved.
		Emu.waitPlaying( null );
		Emu.savePiece( "piece1" );
		Emu.waitForCanvas();

		Emu.popup( 1 ); // "Saved pieces"
		// The store holds only the piece just saved.
		assertEquals( Arrays.asList( "piece1" ), Emu.items() );
		List list = (List) Emu.current();
		Emu.command( "clearCommand" );
		// Clear empties the list already on display, and then the demo notice (infoPanel 5) shows
		// over the canvas.
		Emu.waitForCanvas();
		assertEquals( 0, list.size() );
		assertEquals( "the demo notice", 5, Emu.getInt( "GameLoopCanvas", "infoPanel" ) );
		Emu.press( Emu.FIRE );
		assertEquals( -1, Emu.getInt( "GameLoopCanvas", "infoPanel" ) );
		// Stops playback before leaving, so that no piece plays on into the next test.
		cursor( player, 3 );
		Emu.press( Emu.FIRE ); // Stop
		backToMenu();
	}

	@Test
	public void loadingAProfileSetsTheSliderAndTheStyleWindow () throws Exception
	{
		openPlayer();
		Emu.popup( 3 ); // "Profiles"
		assertTrue( Emu.current() instanceof List );
		// The three built-in profiles appear in this order, so index 2 is EcclecticEric.
		assertEquals( Arrays.asList( "Default", "AnythingAnnie", "EcclecticEric" ), Emu.items() );
		((List) Emu.current()).setSelectedIndex( 2, true );
		Emu.command( "openCommand" );
		Emu.waitForCanvas();
		// Loading completes after the command returns, so familiarity is polled for up to 20
		// seconds before the style and span levels are checked.
		Emu.waitFor( "EcclecticEric's values", new Emu.Cond() { boolean ok () throws Exception { return Emu.getInt( "InstrumentLoader", "familiarity" ) == 86; } }, 20000 );
		assertEquals( 44, Emu.getInt( "APApp", "styleLevel" ) );
		assertEquals( 13, Emu.getInt( "APApp", "spanLevel" ) );
		backToMenu();
	}
}
