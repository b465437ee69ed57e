/*
 * Turns the composed song into one MidiWriter page: each part's body is rendered by the renderer
 * its type selects and stored as a chunk at the part's own index, and the part's phrases are
 * appended after all parts. Renderers hand their result over through the static
 * MidiSequencer.encodedBytes, which createPage reads right after each render and then clears.
 * resetState must run first so that no timing or notes from an earlier page leak in.
 */
import java.util.Vector;

/**
 * The song renderer. Renders every part of the song TrackLoader composed (ListBuilder.items, the
 * sections in TrackLoader.trackList) into one MIDI track body each and collects them in a
 * MidiWriter page. The drums (AbstractRow) go through DrumRenderer, the chord parts ("Accompaniment",
 * "String") through ChordRenderer, every other part through SingleLineRenderer. The extra phrases
 * TrackBuilder added to a part follow its track: a phrase of band 1 or 2 is rendered again from
 * the part's kept note lists, any other one is a copy of the part's body (MidiWriter.copyTrack).
 * All state is static, so two pages must not be built at once.
 */
public final class SongRenderer {

   /**
    * The page's tempo is section 0's slot 8 and its key is stored as the page's channel value.
    */
   public static MidiWriter createPage(int key) {
      resetState();
      Vector items = ListBuilder.items;
      int count = items.size();
      // Chunk slots run from 0 to count-1 for the parts, then one slot per phrase. With 5 parts
      // and 3 phrases the page has 8 tracks, and the phrases fill slots 5, 6 and 7.
      MidiWriter page = new MidiWriter(count + TrackBuilder.getPhraseCount(), ArrayUtils.getIntAt((Vector)TrackLoader.trackList.elementAt(0), 8), key);
      int extra = count;
      for(int i = 0; i < count; i++) {
         TypedVector part = (TypedVector)items.elementAt(i);
         if(part == null) {
            // A null part leaves its slot i without a chunk, and extra does not move.
            continue;
         }

         String label = part.getLabel();
         boolean chords = label.equals("Accompaniment") || label.equals("String");
         Vector phrases = TrackBuilder.getTrack(i);
         int phraseCount = phrases == null ? 0 : phrases.size();
         // j = -1 is the part itself, then its phrases in the order TrackBuilder added them.
         for(int j = -1; j < phraseCount; j++) {
            TypedVector track = j < 0 ? part : (TypedVector)phrases.elementAt(j);
            if(track == null) {
               continue;
            }

            // A phrase's band is its last value (MixInstrument slot 22).
            int band = j < 0 ? -1 : ArrayUtils.getIntAt(track, track.size() - 1);
            if(j >= 0 && band != 1 && band != 2) {
               // Phrases of any other band skip rendering; the copied body is then read from
               // MidiSequencer.encodedBytes, just as a rendered one is.
               page.copyTrack((MixInstrument)track, i);
               page.addChunk(MidiSequencer.encodedBytes, extra++);
               continue;
            }

            // The renderer is chosen from the part's type and label, not the phrase's, so every
            // phrase goes through the same renderer as its part.
            if(part instanceof AbstractRow) {
               DrumRenderer.render(track, i);
            } else if(chords) {
               ChordRenderer.render(track, i);
            } else {
               SingleLineRenderer.render(track, i);
            }

            page.addChunk(MidiSequencer.encodedBytes, j < 0 ? i : extra++);
            MidiSequencer.encodedBytes = null;
         }
      }

      // The time of the first note in microseconds (MidiSequencer.selectNote keeps the earliest);
      // the player's progress panel waits until 0.8 s before it.
      page.setTime(MidiSequencer.currentTime);
      return page;
   }

   /**
    * Resets what the renderers carry from one page to the next, with fresh layout-block queues
    * for the single-line renderer's path search.
    */
   public static void resetState() {
      PathSearch.initState();
      MidiSequencer.currentTime = -1L;
      MidiSequencer.noteLists = null;
      MidiSequencer.encodedBytes = null;
      RuntimeDebugState.trimPending = false;
      DrumRenderer.hasPending = false;
   }
}
