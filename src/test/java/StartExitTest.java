import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Jobs 1 (start), 24 (restore the factory presets) and 2 (exit). Ordered by name: the exit test ends
 * the MIDlet, so it runs last.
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
		assertNotNull( "the loading screen was shown first", Emu.loadingScreen );
		assertNull( "loading is over", Emu.screen( "startScreen" ) );
		assertSame( Emu.screen( "menuScreen" ), Emu.screen( "currentScreen" ) );
		assertEquals( "welcome panel", 4, Emu.getInt( "GameLoopCanvas", "pendingAction" ) );
		Emu.press( Emu.FIRE );
		assertEquals( -1, Emu.getInt( "GameLoopCanvas", "pendingAction" ) );
		assertSame( Emu.screen( "menuScreen" ), Emu.screen( "currentScreen" ) );
		Emu.waitFor( "the first piece", new Emu.Cond() { boolean ok () throws Exception { return Emu.get( "GameLoop", "nextPage" ) != null; } }, 60000 );
	}

	/**
	 * UP then DOWN on the loading screen makes startApp register the three presets again. Loading
	 * lasts about half a second, too short to press two keys a game-loop frame apart reliably, and a
	 * fresh store gets the presets anyway. So this drives the same path after startup: the keys go
	 * through the canvas to the LoadingScreen that was shown (LoadingScreen records the sequence),
	 * then the startup step that checks it runs: if (LoadingScreen.isReady()) startWorker().
	 */
	@Test
	public void b_upThenDownOnTheLoadingScreenRestoresTheFactoryPresets () throws Exception
	{
		synchronized (Emu.storeLock())
		{
			RecordStore.deleteRecordStore( "profiles" );
		}
		Emu.set( "DemoCanvas", "currentScreen", Emu.loadingScreen );
		try
		{
			Emu.press( Emu.UP );
			Emu.press( Emu.DOWN );
		}
		finally
		{
			Emu.set( "DemoCanvas", "currentScreen", Emu.screen( "menuScreen" ) );
		}
		assertEquals( Boolean.TRUE, Emu.call( "LoadingScreen", "isReady" ) );
		Emu.call( "InstrumentLoader", "startWorker" );
		Emu.waitFor( "three presets", new Emu.Cond() { boolean ok () throws Exception { return Emu.names( "profiles" ).size() == 3; } }, 10000 );
		assertEquals( "[Default, AnythingAnnie, EcclecticEric]", Emu.names( "profiles" ).toString() );
		assertEquals( 86, Emu.invoke( Emu.entry( "profiles", "EcclecticEric", "AudioStreamState" ), "getMode" ) );
	}

	@Test
	public void c_theRightSoftKeyOnTheMenuSavesThePrefsAndExits () throws Exception
	{
		assertSame( Emu.screen( "menuScreen" ), Emu.screen( "currentScreen" ) );
		final Object document = Emu.get( "MusAicDemo", "document" );
		Emu.press( Emu.SOFT_RIGHT );
		Emu.waitFor( "the MIDlet destroyed", new Emu.Cond() { boolean ok () throws Exception { return MIDletBridge.getCurrentMIDlet() != Emu.midlet; } }, 10000 );
		assertEquals( 1, Emu.getInt( "APApp", "exitState" ) );
		Object stored = Emu.entry( "%¤)prefs", "prefs", "Document" );
		assertEquals( Emu.invoke( document, "getTitle" ), Emu.invoke( stored, "getTitle" ) );
		assertEquals( Emu.invoke( document, "getMaxPages" ), Emu.invoke( stored, "getMaxPages" ) );
	}
}
