/*
 * NodeList base whose constructors either take nothing or pass a seed vector up.
 */
import java.util.Vector;

public abstract class VectorBacked extends NodeList {
   protected VectorBacked() {}

   protected VectorBacked(Vector seed) {
      super(seed);
   }
}
