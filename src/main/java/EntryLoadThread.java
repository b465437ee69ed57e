/**
 * Loads one entry on a background thread. It first stops and joins any running composer thread,
 * then, depending on entryKind, loads a style, plays a loaded piece or loads a profile for
 * trackIndex. After that it refreshes the app view and marks the loader ready. Whatever happens,
 * the finally block returns to the main screen, restarts the watcher and clears cancelled. An
 * exception skips the view update and leaves ready as it was.
 */
public class EntryLoadThread extends Thread {

   private int trackIndex;
   private int mode;
   private APApp app;

   public EntryLoadThread(APApp app, int trackIndex) {
      this.app = app;
      this.trackIndex = trackIndex;
   }

   public final void run() {
      // The flag is read once at the start, so later changes do not alter which loads run.
      int flag = ScreenBase.flag;
      try {
         // Compared with ==, so only the same String instances as these literals select modes 0
         // and 1; an equal but distinct string selects mode 2.
         this.mode = InstrumentLoader.entryKind == "style" ? 0 : InstrumentLoader.entryKind == "midis" ? 1 : 2;
         // A running player is told to stop, and its thread is joined before loading begins.
         if(InstrumentLoader.frameCounter != -1) {
            InstrumentLoader.stopRequested = true;
            InstrumentLoader.ready = false;
            if(MusAicDemo.composerThread != null && MusAicDemo.composerThread.isAlive()) {
               try {
                  MusAicDemo.composerThread.join();
               } catch (InterruptedException e) {
                  // go on loading even if the wait was interrupted
               }
            }
         }

         load: {
            // With flowFlag set, mode 0 falls through to loadProfile after loadStyle, and mode 1
            // advances after playing.
            if(this.mode == 0) {
               InstrumentLoader.loadStyle(this.trackIndex);
               if(flag == 0) {
                  break load;
               }
            }

            if(this.mode == 1) {
               MusicPlayer.playData(InstrumentLoader.loadPiece(this.trackIndex, true));
               if(flag != 0) {
                  InstrumentLoader.loadProfile(this.trackIndex);
               }
            } else {
               InstrumentLoader.loadProfile(this.trackIndex);
            }
         }

         this.app.updateView();
         // The app reference is dropped after the single update it is needed for.
         this.app = null;
         InstrumentLoader.ready = true;
      } catch (Exception e) {
         return;
      } finally {
         MusAicDemo.showMain();
         MusAicDemo.startWatcher();
         InstrumentLoader.cancelled = false;
      }
   }
}
