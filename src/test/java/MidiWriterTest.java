/*
 * Feeds MidiWriter raw track bodies (delta times followed by MIDI event bytes) through addChunk or
 * copyTrack. It then reads the bytes from build() back with javax.sound.midi to check the file's
 * resolution, its tempo track, each body's events and channels, and that an empty body adds no
 * track. The copy test reads the rewritten body from MidiSequencer's static encodedBytes rather
 * than from a built file.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Test;

/** The standard MIDI file MidiWriter builds from the track bodies the renderers hand it. */
public class MidiWriterTest
{
	@Test
	public void buildsAFormatOneFileWithTheTempoTrackAndEachBody () throws Exception
	{
		MidiWriter writer = new MidiWriter( 2, 120, 0 );
		// C4 on at tick 0, off 480 ticks (two quarters) later.
		writer.addChunk( new byte[] { 0, (byte) 0x90, 60, 100, (byte) 0x83, 0x60, (byte) 0x80, 60, 0 }, 0 );
		// Drum body on channel index 9 (note-on 0x99, note-off 0x89), with its note-off 120 ticks
		// after the note-on.
		writer.addChunk( new byte[] { 0, (byte) 0x99, 36, 90, 120, (byte) 0x89, 36, 0 }, 1 );
		byte[] smf = writer.build();

		Sequence seq = MidiSystem.getSequence( new ByteArrayInputStream( smf ) );
		assertEquals( 240, seq.getResolution() );
		Track[] tracks = seq.getTracks();
		// One tempo track comes first, then one track for each of the two bodies.
		assertEquals( 3, tracks.length );

		MetaMessage tempo = null;
		for (int i = 0; i < tracks[0].size(); i++)
			if (tracks[0].get( i ).getMessage() instanceof MetaMessage && ((MetaMessage) tracks[0].get( i ).getMessage()).getType() == 0x51)
				tempo = (MetaMessage) tracks[0].get( i ).getMessage();
		byte[] t = tempo.getData();
		// The tempo meta event's three data bytes form microseconds per quarter note, and 500000
		// of them is 120 beats per minute.
		assertEquals( 500000, ((t[0] & 0xff) << 16) | ((t[1] & 0xff) << 8) | (t[2] & 0xff) );

		// Track 1 is the first body, since track 0 holds the tempo; its event 1 is the note-off,
		// whose delta 0x83 0x60 decodes as 3*128+96 = 480.
		MidiEvent off = tracks[1].get( 1 );
		assertEquals( 480, off.getTick() );
		assertEquals( ShortMessage.NOTE_OFF, ((ShortMessage) off.getMessage()).getCommand() );
		assertEquals( 9, ((ShortMessage) tracks[2].get( 0 ).getMessage()).getChannel() );
	}

	@Test
	public void leavesOutAnEmptyBody () throws Exception
	{
		MidiWriter writer = new MidiWriter( 2, 120, 0 );
		writer.addChunk( new byte[] { 0, (byte) 0x90, 60, 100, 120, (byte) 0x80, 60, 0 }, 0 );
		writer.addChunk( new byte[0], 1 );
		Sequence seq = MidiSystem.getSequence( new ByteArrayInputStream( writer.build() ) );
		// Only the tempo track and the one non-empty body remain.
		assertEquals( 2, seq.getTracks().length );
	}

	@Test
	public void movesACopiedBodyToTheInstrumentsChannelPastASustainChange () throws Exception
	{
		MidiWriter writer = new MidiWriter( 1, 120, 0 );
		// sustain on, then C4 on 480 ticks later
		writer.addChunk( new byte[] { 0, (byte) 0xB0, 64, 127, (byte) 0x83, 0x60, (byte) 0x90, 60, 100 }, 0 );
		// A part of 23 Integer entries, all 0 except the last, which is 1, with getKind returning
		// -1.
		TypedVector part = new TypedVector() { protected int getKind () { return -1; } };
		for (int i = 0; i < 23; i++)
			part.addElement( new Integer( i == 22 ? 1 : 0 ) );
		writer.copyTrack( new MixInstrument( part, 0, 5, 0, 0 ), 0 );
		// Every status byte's low nibble becomes 5 (0xB0 to 0xB5, 0x90 to 0x95), while the data
		// bytes and the two-byte delta between the events stay as they were.
		assertArrayEquals( new byte[] { 0, (byte) 0xB5, 64, 127, (byte) 0x83, 0x60, (byte) 0x95, 60, 100 }, MidiSequencer.encodedBytes );
	}
}
