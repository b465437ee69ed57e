/*
 * Emu is a static helper that boots the MIDlet and lets tests act as a user and inspect it by
 * reflection. start and restart bring it up and wait for its menu. press, select, popup, choose
 * and command drive keys and commands. get, set, call and invoke reach fields and methods of any
 * access by name. names and entry read record stores under the Controller class lock. Every lookup
 * goes through midlet, so start must run before anything else. waitFor polls a condition until it
 * holds or times out.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import static org.junit.Assert.assertEquals;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;

/**
 * Starts MusAicDemo in MicroEmulator's headless host (in-memory record stores, the MIDlet's own class
 * loader, as a phone loads it) and drives it through the device: keys on the canvas and commands on
 * the TextBox and List. The MIDlet's classes live in that loader, so their state is read by name.
 */
final class Emu
{
	/**
	 * Negative key codes as DisplayAccess.keyPressed and keyReleased take them, for the arrows,
	 * fire and the two soft keys.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	/**
	 * Set by start and restart. type() loads classes through this object's class loader, so it
	 * must point at the running instance.
	 */
	static MIDlet midlet;

	/** Starts the MIDlet and waits until the main menu shows its welcome panel. */
	static void start () throws Exception
	{
		// Set before Headless.main so AWT never needs a display.
		System.setProperty( "java.awt.headless", "true" );
		// "--rms memory" keeps record stores in this process's memory, and the JAD supplies the
		// MIDlet's properties.
		org.microemu.app.Headless.main( new String[] { "--rms", "memory", "--propertiesjad", "src/test/resources/MusAicDemo.jad", "MusAicDemo" } );
		midlet = MIDletBridge.getCurrentMIDlet();
		waitForMenu();
	}

	/**
	 * Starts MusAicDemo again in the same host, which keeps its record stores, the way the host starts
	 * a MIDlet: it ends the one running, then a new class loader, the constructor, and startApp on the
	 * same thread. The step runs in between, when the constructor has built the canvas and its
	 * loading screen.
	 */
	static void restart ( Step beforeStartApp ) throws Exception
	{
		// destroyApp(true) ends the old MIDlet unconditionally before the new class loader is
		// created.
		MIDletBridge.getMIDletAccess().destroyApp( true );
		ClassLoader loader = (ClassLoader) invoke( MIDletBridge.getMicroEmulator(), "createMIDletClassLoader", Boolean.FALSE );
		invoke( loader, "addClassURL", "MusAicDemo" );
		MIDletContext context = new MIDletContext();
		// The context is bound to this thread only for the constructor, the step and startApp, and
		// finally unbinds it even if one of them throws.
		MIDletBridge.setThreadMIDletContext( context );
		try
		{
			midlet = (MIDlet) loader.loadClass( "MusAicDemo" ).newInstance();
			beforeStartApp.run();
			context.getMIDletAccess().startApp();
		}
		finally
		{
			MIDletBridge.setThreadMIDletContext( null );
		}
		waitForMenu();
	}

	private static void waitForMenu () throws Exception
	{
		// Both screens are static fields of DemoCanvas. menuScreen is null until the canvas has
		// built it.
		waitFor( "main menu", new Cond() { boolean ok () throws Exception { return screen( "menuScreen" ) != null && screen( "currentScreen" ) == screen( "menuScreen" ); } }, 60000 );
	}

	static DisplayAccess display ()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** One press and release of a key (the canvas latches it), with time for the game loop to see it. */
	static void press ( int key ) throws Exception
	{
		final Object canvas = get( "MusAicDemo", "demoCanvas" );
		if (current() == canvas)
			// The game loop drops a game key while it still counts the last one as held; that ends
			// with the first frame without a key, which a paused loop (TextBox or List shown) never has.
			waitFor( "the game loop to be ready for a key", new Cond() { boolean ok () throws Exception { return !is( "GameLoopCanvas", "paused" ) && !((Boolean) get( canvas, "GameLoopCanvas", "keyHeld" )).booleanValue(); } }, 5000 );
		DisplayAccess d = display(); // the right soft key on the menu destroys the MIDlet, and its display, in between
		d.keyPressed( key );
		d.keyReleased( key );
		Thread.sleep( 400 );
	}

	/** Moves the current screen's cursor to an item with UP and DOWN. */
	static void select ( int item ) throws Exception
	{
		Object screen = screen( "currentScreen" );
		// focusIndex is read again after each press, so the direction is chosen afresh every time.
		// The limit of 20 stops a cursor that never reaches item.
		for (int i = 0; i < 20 && ((Integer) get( screen, "Screen", "focusIndex" )).intValue() != item; i++)
			press( ((Integer) get( screen, "Screen", "focusIndex" )).intValue() < item ? DOWN : UP );
		if (((Integer) get( screen, "Screen", "focusIndex" )).intValue() != item) throw new AssertionError( "cursor not on " + item );
	}

	static Displayable current ()
	{
		return display().getCurrent();
	}

	/** Fires one of MusAicDemo's commands (by its field name) on the Displayable shown, which must offer it. */
	static void command ( String commandField ) throws Exception
	{
		Displayable current = display().getCurrent();
		Command command = (Command) get( "MusAicDemo", commandField );
		if (!offers( current, command )) throw new AssertionError( current + " does not offer " + commandField );
		display().commandAction( command, current );
	}

	/** Whether a Displayable shows the command (or, for a List, has it as its select command). */
	static boolean offers ( Displayable d, Command command ) throws Exception
	{
		// A List's select command is read from List's private selCommand field before the general
		// command list is searched.
		if (d instanceof List)
		{
			Field sel = List.class.getDeclaredField( "selCommand" );
			sel.setAccessible( true );
			if (sel.get( d ) == command) return true;
		}
		// The shown commands come from the Displayable's private ui object through getCommandsUI.
		// Each entry is unwrapped with getCommand and compared by identity.
		Field uiField = Displayable.class.getDeclaredField( "ui" );
		uiField.setAccessible( true );
		Object ui = uiField.get( d );
		Vector commands = (Vector) ui.getClass().getMethod( "getCommandsUI" ).invoke( ui );
		for (int i = 0; i < commands.size(); i++)
		{
			Object c = commands.elementAt( i );
			if (c.getClass().getMethod( "getCommand" ).invoke( c ) == command) return true;
		}
		return false;
	}

	static Player player () throws Exception
	{
		return (Player) get( "MusicPlayer", "player" );
	}

	/** Waits until a player other than before plays, its progress panel gone. */
	static void waitPlaying ( final Player before ) throws Exception
	{
		waitFor( "a new player playing", new Cond() { boolean ok () throws Exception {
			// Needs a player other than before that is started and past time zero, and the
			// canvas's barPanel at -1.
			return player() != null && player() != before && player().getState() == Player.STARTED && player().getMediaTime() > 0
				&& getInt( "GameLoopCanvas", "barPanel" ) == -1; } }, 120000 );
	}

	/** Saves the playing piece under a name through the player's popup and the name box. */
	static void savePiece ( final String name ) throws Exception
	{
		popup( 0 ); // save the piece
		waitFor( "the name box", new Cond() { boolean ok () throws Exception { return current() instanceof TextBox; } }, 5000 );
		((TextBox) current()).setString( name );
		command( "savePieceCommand" );
		// Polls the midis store through names, which reads it under the store lock, until the new
		// name appears.
		waitFor( "the piece stored", new Cond() { boolean ok () throws Exception { return names( "midis" ).contains( name ); } }, 20000 );
	}

	/** Opens the current screen's popup with the left soft key and runs its item. */
	static void popup ( int item ) throws Exception
	{
		Object screen = screen( "currentScreen" );
		press( SOFT_LEFT );
		for (int i = 0; i < item; i++)
			press( DOWN );
		assertEquals( "popup cursor", item, get( screen, "Screen", "selectedIndex" ) );
		press( FIRE );
	}

	/** Moves a settings list's cursor (Screen.selectedIndex) to an item with UP and DOWN. */
	static void choose ( int item ) throws Exception
	{
		Object screen = screen( "currentScreen" );
		// At most 10 presses; the assert then fails if selectedIndex is still not on item.
		for (int i = 0; i < 10 && ((Integer) get( screen, "Screen", "selectedIndex" )).intValue() != item; i++)
			press( ((Integer) get( screen, "Screen", "selectedIndex" )).intValue() < item ? DOWN : UP );
		assertEquals( "list cursor", item, get( screen, "Screen", "selectedIndex" ) );
	}

	/** The items of the LCDUI List shown. */
	static Vector items () throws Exception
	{
		List list = (List) current();
		Vector v = new Vector();
		for (int i = 0; i < list.size(); i++)
			v.addElement( list.getString( i ) );
		return v;
	}

	/** Waits until the canvas is shown again (after a TextBox, a List or a load). */
	static void waitForCanvas () throws Exception
	{
		waitFor( "the canvas", new Cond() { boolean ok () throws Exception { return current() == get( "MusAicDemo", "demoCanvas" ); } }, 20000 );
	}

	/**
	 * The MIDlet's store manager (Controller) opens and closes a store around each use, and a close
	 * closes it for every holder: the tests use the stores under its lock.
	 */
	static Object storeLock () throws Exception
	{
		// The lock is Controller's Class object as the MIDlet's loader loads it. Static
		// synchronized methods of Controller lock the same object.
		return type( "Controller" );
	}

	/** The names of a record store's entries (each record starts with its name), in the order they were added. */
	static Vector names ( String store ) throws Exception
	{
		synchronized (storeLock())
		{
			Vector v = new Vector();
			RecordStore rs;
			try
			{
				// With false a missing store is not created, and the exception then yields an
				// empty list.
				rs = RecordStore.openRecordStore( store, false );
			}
			catch (RecordStoreNotFoundException e)
			{
				return v;
			}
			try
			{
				// enumerateRecords without a comparator gives no defined order, so records are
				// sorted by id. Record ids grow as records are added, which gives the order of
				// insertion.
				java.util.TreeMap byId = new java.util.TreeMap();
				RecordEnumeration e = rs.enumerateRecords( null, null, false );
				while (e.hasNextElement())
				{
					int id = e.nextRecordId();
					// Each record begins with a writeUTF string holding the entry's name, which
					// readUTF reads back.
					byId.put( new Integer( id ), new DataInputStream( new ByteArrayInputStream( rs.getRecord( id ) ) ).readUTF() );
				}
				v.addAll( byId.values() );
			}
			finally
			{
				rs.closeRecordStore();
			}
			return v;
		}
	}

	/** A stored entry rebuilt with the MIDlet's own class for it (e.g. PointPair, ListenerProfile, SavedSequence). */
	static Object entry ( String store, String name, String cls ) throws Exception
	{
		synchronized (storeLock())
		{
			RecordStore rs = RecordStore.openRecordStore( store, false );
			try
			{
				RecordEnumeration e = rs.enumerateRecords( null, null, false );
				while (e.hasNextElement())
				{
					byte[] b = e.nextRecord();
					// Only the leading name is compared, so the first record carrying that name is
					// rebuilt.
					if (new DataInputStream( new ByteArrayInputStream( b ) ).readUTF().equals( name ))
					{
						// A SavedSequence takes a second argument, false: parse the record rather than keep it raw.
						boolean piece = cls.equals( "SavedSequence" );
						// getDeclaredConstructor together with setAccessible reaches a constructor
						// of any access.
						Constructor c = piece ? type( cls ).getDeclaredConstructor( byte[].class, boolean.class ) : type( cls ).getDeclaredConstructor( byte[].class );
						c.setAccessible( true );
						return piece ? c.newInstance( b, Boolean.FALSE ) : c.newInstance( b );
					}
				}
			}
			finally
			{
				rs.closeRecordStore();
			}
			// Reached only when no record carries the name; finally has already closed the store
			// by then.
			throw new AssertionError( "no entry " + name + " in " + store );
		}
	}

	/** Calls an instance method (any access) by name and argument count. */
	static Object invoke ( Object target, String name, Object... args ) throws Exception
	{
		// Searches the class and then each superclass, and takes the first method with that name
		// and parameter count. Overloads with the same count are therefore not told apart.
		for (Class c = target.getClass(); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals( name ) && m.getParameterTypes().length == args.length)
				{
					m.setAccessible( true );
					// Method.invoke wraps any exception the method throws in an
					// InvocationTargetException.
					return m.invoke( target, args );
				}
		throw new NoSuchMethodException( target.getClass().getName() + "." + name );
	}

	static Class type ( String name ) throws Exception
	{
		// midlet must already be set by start or restart, or this throws a NullPointerException.
		return midlet.getClass().getClassLoader().loadClass( name );
	}

	static Field field ( String cls, String name ) throws Exception
	{
		Class c = type( cls );
		while (true)
		{
			try
			{
				// getDeclaredField sees only the class's own fields, so the loop moves to each
				// superclass in turn. When none declares the field, the last NoSuchFieldException
				// is rethrown.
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
		// A null target reads a static field.
		return field( cls, name ).get( null );
	}

	static Object get ( Object target, String cls, String name ) throws Exception
	{
		return field( cls, name ).get( target );
	}

	static int getInt ( String cls, String name ) throws Exception
	{
		// Reading through Number lets a field of any numeric type come back as an int.
		return ((Number) get( cls, name )).intValue();
	}

	static void set ( String cls, String name, Object value ) throws Exception
	{
		field( cls, name ).set( null, value );
	}

	static boolean is ( String cls, String name ) throws Exception
	{
		return ((Boolean) get( cls, name )).booleanValue();
	}

	/** Calls a static method of the MIDlet's classes by name and argument count. */
	static Object call ( String cls, String name, Object... args ) throws Exception
	{
		for (Class c = type( cls ); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals( name ) && m.getParameterTypes().length == args.length)
				{
					m.setAccessible( true );
					// A null target works only for static methods.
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
		/**
		 * waitFor evaluates this repeatedly until it returns true. An exception it throws ends the
		 * wait.
		 */
		abstract boolean ok () throws Exception;
	}

	static abstract class Step
	{
		/**
		 * restart runs this between the MIDlet's constructor and startApp.
		 */
		abstract void run () throws Exception;
	}

	static void waitFor ( String what, Cond cond, long millis ) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		// The condition is checked before the deadline, so a condition that is already true
		// returns at once even with a zero timeout. Otherwise it is polled every 50 ms.
		while (!cond.ok())
		{
			if (System.currentTimeMillis() > end) throw new AssertionError( "timed out waiting for " + what );
			Thread.sleep( 50 );
		}
	}
}
