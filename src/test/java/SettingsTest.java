/*
 * Opens each setting's screen from the main menu through Emu, picks an option with choose and
 * FIRE, and checks the effect. The effect is read from static fields, the stored preferences and
 * the ticked line (highlightLine). Every test leaves with two right soft presses, so the next one
 * starts on the main menu, because the emulator starts only once for the class.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 17 to 20, the four settings under main menu, Settings. Each test starts and ends on the main menu. */
public class SettingsTest
{
	@BeforeClass
	public static void start () throws Exception
	{
		Emu.start();
		Emu.press( Emu.FIRE ); // dismisses the welcome panel
	}

	/** Main menu, Settings, then the setting's item: its screen shows. */
	private static Object open ( int item, String screen ) throws Exception
	{
		// Item 1 of the main menu is Settings.
		Emu.select( 1 );
		Emu.press( Emu.FIRE );
		assertSame( Emu.screen( "settingsScreen" ), Emu.screen( "currentScreen" ) );
		Emu.select( item );
		Emu.press( Emu.FIRE );
		assertSame( Emu.screen( screen ), Emu.screen( "currentScreen" ) );
		return Emu.screen( screen );
	}

	/** Right soft twice: the settings list, then the main menu. */
	private static void backToMenu () throws Exception
	{
		Emu.press( Emu.SOFT_RIGHT );
		assertSame( Emu.screen( "settingsScreen" ), Emu.screen( "currentScreen" ) );
		Emu.press( Emu.SOFT_RIGHT );
		assertSame( Emu.screen( "menuScreen" ), Emu.screen( "currentScreen" ) );
	}

	private static int tick ( Object screen ) throws Exception
	{
		return ((Integer) Emu.get( screen, "Screen", "highlightLine" )).intValue();
	}

	@Test
	public void exportOnShowsTheDemoNoticeAndKeepsOff () throws Exception
	{
		Object screen = open( 0, "exportScreen" );
		// Option 1 turns export on.
		Emu.choose( 1 );
		Emu.press( Emu.FIRE );
		assertEquals( "the demo notice", 5, Emu.getInt( "GameLoopCanvas", "infoPanel" ) );
		Emu.press( Emu.FIRE );
		assertEquals( -1, Emu.getInt( "GameLoopCanvas", "infoPanel" ) );
		// After the notice is dismissed, the tick stays on option 0, so export remains off.
		assertEquals( 0, tick( screen ) );
		backToMenu();
	}

	@Test
	public void arrangementSwitchesTheEngineMode () throws Exception
	{
		Object screen = open( 1, "arrangementScreen" );
		assertEquals( 1, ((Integer) Emu.call( "InstrumentLoader", "getMode" )).intValue() ); // a fresh start: Full
		// The tick follows the mode, so option 1 is ticked for Full.
		assertEquals( 1, tick( screen ) );
		Emu.choose( 0 );
		Emu.press( Emu.FIRE );
		// Option 0 switches the engine mode to 0 at once and moves the tick with it.
		assertEquals( 0, ((Integer) Emu.call( "InstrumentLoader", "getMode" )).intValue() );
		assertEquals( 0, tick( screen ) );
		backToMenu();
	}

	@Test
	public void aBackgroundPresetRepaintsEveryScreenAndIsStored () throws Exception
	{
		Object screen = open( 2, "backgroundScreen" );
		final Object menu = Emu.screen( "menuScreen" );
		assertEquals( 0, Emu.invoke( Emu.get( "MusAicDemo", "preferences" ), "getBackground" ) );
		// The old pixel buffer and menu color are kept so the test can see that both get replaced.
		final Object oldFrame = Emu.get( "Screen", "backgroundPixels" );
		final Object oldBack = Emu.get( menu, "ScreenBase", "backColor" );
		Emu.choose( 2 ); // Amber
		Emu.press( Emu.FIRE );
		// The skin is applied in the background: first the menu's color changes, then the progress
		// panel closes and InstrumentLoader's loaded flag drops, each polled for up to 20 seconds.
		Emu.waitFor( "the new skin on the menu", new Emu.Cond() { boolean ok () throws Exception { return !Emu.get( menu, "ScreenBase", "backColor" ).equals( oldBack ); } }, 20000 );
		Emu.waitFor( "the progress panel closed", new Emu.Cond() { boolean ok () throws Exception { return Emu.getInt( "GameLoopCanvas", "barPanel" ) == -1 && !Emu.is( "InstrumentLoader", "loaded" ); } }, 20000 );
		assertEquals( 2, Emu.invoke( Emu.get( "MusAicDemo", "preferences" ), "getBackground" ) );
		// A new pixel buffer object, not the old one redrawn.
		assertNotSame( oldFrame, Emu.get( "Screen", "backgroundPixels" ) );
		// The settings screen and the menu end on the same color, showing the preset reached every
		// screen.
		assertEquals( Emu.get( screen, "ScreenBase", "backColor" ), Emu.get( menu, "ScreenBase", "backColor" ) );
		assertEquals( 2, tick( screen ) );
		backToMenu();
	}

	@Test
	public void germanReloadsEveryText () throws Exception
	{
		Object screen = open( 3, "languageScreen" );
		// Caption 9 is the Settings title; it is read before and after the choice to see the texts
		// reloaded.
		assertEquals( "Settings", Emu.call( "TextResources", "getCaption", 9 ) );
		Emu.choose( 1 ); // Deutsch
		Emu.press( Emu.FIRE );
		assertEquals( "Optionen", Emu.call( "TextResources", "getCaption", 9 ) );
		assertEquals( 1, Emu.invoke( Emu.get( "MusAicDemo", "preferences" ), "getLanguage" ) );
		// Label 1 of the main menu, the Settings item, is rebuilt as well.
		assertEquals( "Optionen", ((String[]) Emu.get( Emu.screen( "menuScreen" ), "MainMenu", "labels" ))[1] );
		assertEquals( "Sprache", Emu.get( screen, "MenuPanel", "label" ) ); // the screen's own title
		assertEquals( "Abbruch", ((Command) Emu.get( "MusAicDemo", "cancelCommand" )).getLabel() ); // the LCDUI commands are rebuilt
		assertEquals( 1, tick( screen ) );
		backToMenu();
	}
}
