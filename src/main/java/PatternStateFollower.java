/*
 * An AbstractTrack that wraps each item vector in a PatternState over its inherited block.
 */
import java.util.Vector;

public class PatternStateFollower extends AbstractTrack {
   protected PatternStateFollower() {
   }

   /**
    * The current block is a PatternState built from the block and the given vector.
    */
   protected final void setItems(Vector vector) {
      this.current = new PatternState(this.block, vector);
   }
}
