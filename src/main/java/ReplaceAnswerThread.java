public class ReplaceAnswerThread extends Thread {

   private static boolean enabled;

   public ReplaceAnswerThread(boolean active) {
      // The flag is static, so each new thread overwrites the value every instance reads.
      enabled = active;
   }

   public final void run() {
      try {
         if(enabled) {
            InstrumentLoader.pauseAll();
            // After pausing, resume again only if playback still has pending items.
            if(ScreenBase.flag != 0) {
               InstrumentLoader.resumeAll();
            }
         } else {
            InstrumentLoader.resumeAll();
         }

         GameLoopCanvas.activeAction = -1;
         GameLoopCanvas.requestRedraw();
      } catch (Exception e) {
      }

   }
}
