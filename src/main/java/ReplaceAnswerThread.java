/**
 * A true answer calls InstrumentLoader.pauseAll, and also resumeAll only when ScreenBase.flag is
 * nonzero; false calls resumeAll alone. It then hides the question panel and requests a redraw.
 * Any exception skips the rest and leaves the panel shown.
 */
public class ReplaceAnswerThread extends Thread {

   private static boolean replace;

   public ReplaceAnswerThread(boolean yes) {
      // The flag is static, so each new thread overwrites the value every instance reads.
      replace = yes;
   }

   public final void run() {
      try {
         if(replace) {
            InstrumentLoader.pauseAll();
            // After the replace, the held entry is dropped again only when the flag is nonzero.
            if(ScreenBase.flag != 0) {
               InstrumentLoader.resumeAll();
            }
         } else {
            InstrumentLoader.resumeAll();
         }

         GameLoopCanvas.questionPanel = -1;
         GameLoopCanvas.requestRedraw();
      } catch (Exception e) {
      }

   }
}
