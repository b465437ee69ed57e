/*
 * Opens the help and about screens from the main menu and returns each one's text. The helper
 * reads the text and then leaves with the right soft key, so every test starts and ends on the
 * menu.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 21 and 22: the help and about screens, opened from the main menu and left with the right soft key. */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class TextScreensTest
{
	@BeforeClass
	public static void start () throws Exception
	{
		Emu.start();
		Emu.press( Emu.FIRE ); // dismisses the welcome panel
	}

	private static String open ( int item, String screen ) throws Exception
	{
		Emu.select( item );
		Emu.press( Emu.FIRE );
		assertSame( Emu.screen( screen ), Emu.screen( "currentScreen" ) );
		// The pause gives the screen time to fill its text before the field is read.
		Thread.sleep( 300 );
		// The text field belongs to TextScreen and is read on this screen's instance.
		String text = (String) Emu.get( Emu.screen( screen ), "TextScreen", "text" );
		Emu.press( Emu.SOFT_RIGHT );
		assertSame( Emu.screen( "menuScreen" ), Emu.screen( "currentScreen" ) );
		return text;
	}

	@Test
	public void help () throws Exception
	{
		// Words of the help text the English wording file ships.
		String help = open( 2, "helpTextScreen" );
		assertTrue( help, help.startsWith( "MusAic composes music while you listen." ) );
		assertTrue( help, help.indexOf( "Previous plays the last piece again and Next skips to a new one." ) > 0 );
	}

	@Test
	public void aboutShowsTheMidletVersion () throws Exception
	{
		assertTrue( open( 3, "aboutScreen" ).startsWith( "MusAic 1.0.0_" ) );
	}
}
