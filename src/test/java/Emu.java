import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Starts MusAicDemo in MicroEmulator's headless host (in-memory record stores, the MIDlet's own class
 * loader, as a phone loads it) and drives it through the device: keys on the canvas and commands on
 * the TextBox and List. The MIDlet's classes live in that loader, so their state is read by name.
 */
final class Emu
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	static MIDlet midlet;

	/** Starts the MIDlet and waits until the main menu shows its welcome panel. */
	static void start () throws Exception
	{
		System.setProperty( "java.awt.headless", "true" );
		org.microemu.app.Headless.main( new String[] { "--rms", "memory", "--propertiesjad", "src/test/resources/MusAicDemo.jad", "MusAicDemo" } );
		midlet = MIDletBridge.getCurrentMIDlet();
		waitFor( "main menu", new Cond() { boolean ok () throws Exception { return screen( "menuScreen" ) != null && screen( "currentScreen" ) == screen( "menuScreen" ); } }, 60000 );
	}

	static DisplayAccess display ()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** One press and release of a key (the canvas latches it), with time for the game loop to see it. */
	static void press ( int key ) throws Exception
	{
		display().keyPressed( key );
		display().keyReleased( key );
		Thread.sleep( 400 );
	}

	/** Moves the current screen's cursor to an item with UP and DOWN. */
	static void select ( int item ) throws Exception
	{
		Object screen = screen( "currentScreen" );
		for (int i = 0; i < 20 && ((Integer) get( screen, "Screen", "scrollOffset" )).intValue() != item; i++)
			press( ((Integer) get( screen, "Screen", "scrollOffset" )).intValue() < item ? DOWN : UP );
		if (((Integer) get( screen, "Screen", "scrollOffset" )).intValue() != item) throw new AssertionError( "cursor not on " + item );
	}

	static void command ( String commandField ) throws Exception
	{
		Displayable current = display().getCurrent();
		display().commandAction( (Command) get( "APApp", commandField ), current );
	}

	static Class type ( String name ) throws Exception
	{
		return midlet.getClass().getClassLoader().loadClass( name );
	}

	static Field field ( String cls, String name ) throws Exception
	{
		Class c = type( cls );
		while (true)
		{
			try
			{
				Field f = c.getDeclaredField( name );
				f.setAccessible( true );
				return f;
			}
			catch (NoSuchFieldException e)
			{
				if ((c = c.getSuperclass()) == null) throw e;
			}
		}
	}

	static Object get ( String cls, String name ) throws Exception
	{
		return field( cls, name ).get( null );
	}

	static Object get ( Object target, String cls, String name ) throws Exception
	{
		return field( cls, name ).get( target );
	}

	static int getInt ( String cls, String name ) throws Exception
	{
		return ((Number) get( cls, name )).intValue();
	}

	static void set ( String cls, String name, Object value ) throws Exception
	{
		field( cls, name ).set( null, value );
	}

	/** Calls a static method of the MIDlet's classes by name and argument count. */
	static Object call ( String cls, String name, Object... args ) throws Exception
	{
		for (Class c = type( cls ); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals( name ) && m.getParameterTypes().length == args.length)
				{
					m.setAccessible( true );
					return m.invoke( null, args );
				}
		throw new NoSuchMethodException( cls + "." + name );
	}

	static Object screen ( String name ) throws Exception
	{
		return get( "DemoCanvas", name );
	}

	static abstract class Cond
	{
		abstract boolean ok () throws Exception;
	}

	static void waitFor ( String what, Cond cond, long millis ) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		while (!cond.ok())
		{
			if (System.currentTimeMillis() > end) throw new AssertionError( "timed out waiting for " + what );
			Thread.sleep( 50 );
		}
	}
}
