import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;

import org.junit.Test;

/** The composer over the whole style range: each style key makes a piece that builds into a playable MIDI file. */
public class ComposerTest
{
	private static int notes ( Sequence seq )
	{
		int n = 0;
		for (int t = 0; t < seq.getTracks().length; t++)
			for (int i = 0; i < seq.getTracks()[t].size(); i++)
				if (seq.getTracks()[t].get( i ).getMessage() instanceof ShortMessage
						&& ((ShortMessage) seq.getTracks()[t].get( i ).getMessage()).getCommand() == ShortMessage.NOTE_ON) n++;
		return n;
	}

	@Test
	public void everyPartOfTheStyleRangeComposesADifferentPiece () throws Exception
	{
		Emu.start();
		Emu.waitFor( "the first piece", new Emu.Cond() { boolean ok () throws Exception { return Emu.get( "GameLoop", "nextPage" ) != null; } }, 60000 );
		Emu.waitFor( "the composer to rest", new Emu.Cond() { boolean ok () throws Exception { return !((Thread) Emu.get( "MusAicDemo", "gameThread" )).isAlive(); } }, 60000 );
		byte[] last = null;
		int[] keys = { 0, 33, 64, 100, 127 };
		for (int k = 0; k < keys.length; k++)
		{
			Emu.set( "InstrumentLoader", "cursorX", new Integer( keys[k] ) );
			Emu.set( "InstrumentLoader", "cursorY", new Integer( keys[k] ) );
			Emu.call( "GameLoop", "step" );
			Emu.call( "GameLoop", "advance" );
			byte[] smf = (byte[]) Emu.call( "InstrumentLoader", "readData" );
			Sequence seq = MidiSystem.getSequence( new ByteArrayInputStream( smf ) );
			assertTrue( "key " + keys[k], seq.getTracks().length > 2 && notes( seq ) > 100 );
			assertFalse( Arrays.equals( last, smf ) );
			last = smf;
		}
	}
}
