/**
 * Subclasses supply a kind code, a release, a snapshot and state hooks.
 */
public abstract class AbstractCursor extends ObjectCodec {
   protected abstract int kind();

   protected abstract AbstractCursor release();

   protected abstract Object snapshot();

   protected abstract void writeState();

   protected abstract void readState();
}
