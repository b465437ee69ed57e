import java.util.Vector;

public class ListBinder extends AbstractTrack {
   protected ListBinder() {
   }

   /**
    * The handler gets this track's id and the given vector.
    */
   protected final void initHandler(Vector vector) {
      this.handler = new PatternState(this.trackId, vector);
   }
}
