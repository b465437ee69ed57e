import java.util.Vector;

public class ListBinder extends AbstractTrack {
   protected ListBinder() {
   }

   /**
    * The current block is a PatternState built from the block and the given vector.
    */
   protected final void setItems(Vector vector) {
      this.current = new PatternState(this.block, vector);
   }
}
