/**
 * Registers three named presets on its own thread. They share one try, so an exception leaves the
 * later presets unregistered.
 */
public final class ProfileRegistrar extends Thread {
   protected ProfileRegistrar() {
   }

   public final void run() {
      try {
         // Default is saved first, so it stays registered even if one of the two later calls
         // throws; all three pass false for both trailing arguments.
         Controller.saveEntry(new ListenerProfile(63, new PointPair(46, 4), 1, -1), "Default", false, false);
         Controller.saveEntry(new ListenerProfile(63, new PointPair(63, 127), 0, -1), "AnythingAnnie", false, false);
         Controller.saveEntry(new ListenerProfile(86, new PointPair(44, 13), 0, 89), "EcclecticEric", false, false);
      } catch (Exception e) {
         // registration failures are ignored
      }
   }
}
