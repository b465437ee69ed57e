/*
 * Exercises the MIDlet's start, preset restore, locale fallback and exit through the Emu helper,
 * which drives keys and reads fields. The MIDlet is started once for the whole class, and each
 * test works on whatever screens and record stores the previous one left. The exit test must
 * therefore run last.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.util.MIDletSystemProperties;

/**
 * Jobs 1 (start), 24 (restore the factory presets, on the next start) and 2 (exit). Ordered by name:
 * the exit test ends the MIDlet, so it runs last.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class StartExitTest
{
	@BeforeClass
	public static void start () throws Exception
	{
		Emu.start();
	}

	@Test
	public void a_startEndsOnTheMenuWithTheWelcomePanelAndComposesTheFirstPiece () throws Exception
	{
		// A null startScreen means the loading screen has been let go once loading finished.
		assertNull( "loading is over", Emu.screen( "startScreen" ) );
		assertSame( Emu.screen( "menuScreen" ), Emu.screen( "currentScreen" ) );
		// An infoPanel of 4 is the welcome panel; FIRE dismisses it, which leaves -1 (no panel)
		// while the menu stays current.
		assertEquals( "welcome panel", 4, Emu.getInt( "GameLoopCanvas", "infoPanel" ) );
		Emu.press( Emu.FIRE );
		assertEquals( -1, Emu.getInt( "GameLoopCanvas", "infoPanel" ) );
		assertSame( Emu.screen( "menuScreen" ), Emu.screen( "currentScreen" ) );
		// Polls for up to 60 s until PieceQueue.nextPage is set by the composer.
		Emu.waitFor( "the first piece", new Emu.Cond() { boolean ok () throws Exception { return Emu.get( "PieceQueue", "nextPage" ) != null; } }, 60000 );
	}

	/**
	 * UP then DOWN on the loading screen makes startApp register the three presets again. On a phone
	 * the keys come while the MIDlet loads; the host runs startApp on the thread that constructed the
	 * MIDlet, so the keys go to the loading screen's own key handler between the two. A piece is
	 * played first: a MIDlet that ends after playing saves the autosave, with which a start registers
	 * no presets of its own.
	 */
	@Test
	public void b_upThenDownOnTheLoadingScreenRestoresTheFactoryPresets () throws Exception
	{
		Emu.select( 0 );
		Emu.press( Emu.FIRE ); // Music: the style screen
		Emu.press( Emu.FIRE ); // the player, its cursor on Play
		// FIRE on Play starts the piece, and waitPlaying blocks until playback is running.
		Emu.press( Emu.FIRE );
		Emu.waitPlaying( null );
		assertEquals( "[Default, AnythingAnnie, EcclecticEric]", Emu.names( "profiles" ).toString() );
		// Holding Emu's store lock keeps this delete from interleaving with other code that takes
		// the same lock on the stores.
		synchronized (Emu.storeLock())
		{
			RecordStore profiles = RecordStore.openRecordStore( "profiles", false );
			// Record id 2 is the second preset in the names list above.
			profiles.deleteRecord( 2 ); // AnythingAnnie
			profiles.closeRecordStore();
		}
		// The step runs between the MIDlet's construction and startApp, while the loading screen
		// is current.
		Emu.restart( new Emu.Step() { void run () throws Exception {
			Object loading = Emu.screen( "startScreen" );
			Emu.invoke( loading, "handleAction", new Integer( GameCanvas.UP_PRESSED ), null );
			Emu.invoke( loading, "handleAction", new Integer( GameCanvas.DOWN_PRESSED ), null );
		} } );
		Emu.waitFor( "three presets", new Emu.Cond() { boolean ok () throws Exception { return Emu.names( "profiles" ).size() == 3; } }, 10000 );
		// The expected order puts AnythingAnnie after the two records that survived the delete.
		assertEquals( "[Default, EcclecticEric, AnythingAnnie]", Emu.names( "profiles" ).toString() );
	}

	/**
	 * A device need not have a locale. With the stored language unset (-1), a start looks the locale
	 * up; with none it takes the first language.
	 */
	@Test
	public void bb_aStartOnADeviceWithNoLocaleTakesTheFirstLanguage () throws Exception
	{
		// Language -1 means unset, so the restart has to look up the locale.
		Emu.invoke( Emu.get( "MusAicDemo", "preferences" ), "setLanguage", new Integer( -1 ) );
		MIDletSystemProperties.setProperty( "microedition.locale", null );
		try
		{
			Emu.restart( new Emu.Step() { void run () throws Exception { } } );
		}
		finally
		{
			// Clearing in finally keeps the missing locale from reaching later tests, even if the
			// restart throws.
			MIDletSystemProperties.clearProperty( "microedition.locale" );
		}
		assertEquals( "the language", 0, Emu.invoke( Emu.get( "MusAicDemo", "preferences" ), "getLanguage" ) );
	}

	/** The language set on its screen (main menu, Settings, Language) is in the prefs record exit saves. */
	@Test
	public void c_theRightSoftKeyOnTheMenuSavesThePrefsAndExits () throws Exception
	{
		Emu.press( Emu.FIRE ); // dismisses the welcome panel
		// Menu item 1 opens Settings, and its item 3 opens the Language screen.
		Emu.select( 1 );
		Emu.press( Emu.FIRE );
		Emu.select( 3 );
		Emu.press( Emu.FIRE );
		assertSame( Emu.screen( "languageScreen" ), Emu.screen( "currentScreen" ) );
		Emu.choose( 1 ); // Deutsch
		Emu.press( Emu.FIRE );
		// Two right soft keys back out of Language and Settings to the menu, and a third on the
		// menu exits.
		Emu.press( Emu.SOFT_RIGHT );
		Emu.press( Emu.SOFT_RIGHT );
		assertSame( Emu.screen( "menuScreen" ), Emu.screen( "currentScreen" ) );
		Emu.press( Emu.SOFT_RIGHT );
		// The MIDlet counts as destroyed once the bridge's current MIDlet is no longer the one Emu
		// started.
		Emu.waitFor( "the MIDlet destroyed", new Emu.Cond() { boolean ok () throws Exception { return MIDletBridge.getCurrentMIDlet() != Emu.midlet; } }, 10000 );
		assertEquals( 1, Emu.getInt( "APApp", "exitState" ) );
		// The prefs record is read back from the store, not from memory, so this proves exit saved
		// it.
		assertEquals( "the language", 1, Emu.invoke( Emu.entry( "%¤)prefs", "prefs", "Preferences" ), "getLanguage" ) );
	}
}
