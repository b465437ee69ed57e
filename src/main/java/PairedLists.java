/*
 * Keeps two parallel lists: primary holds sources and secondary holds InstrumentBase wrappers.
 * Only secondary is serialized. The byte-array constructor rebuilds primary after deserialization,
 * so that primary[i] is the getSource() result of secondary[i] and both lists have the same size.
 */
import java.util.Vector;

public final class PairedLists extends ObjectCodec {

   private Vector primary;
   private Vector secondary;


   protected PairedLists() {
      this.primary = (Vector)ArrayUtils.copyObject(ListBuilder.items);
      this.secondary = (Vector)ArrayUtils.copyObject(ListBuilder.wrappers);
   }

   protected PairedLists(Vector primary, Vector secondary) {
      this.primary = primary;
      this.secondary = secondary;
   }

   protected final Vector getPrimary() {
      return this.primary;
   }

   protected final Vector getSecondary() {
      return this.secondary;
   }

   /**
    * Both lists are replaced by the results of ArrayUtils.clearVector. The method always returns
    * null, not this.
    */
   protected final PairedLists reset() {
      this.primary = ArrayUtils.clearVector(this.primary);
      this.secondary = ArrayUtils.clearVector(this.secondary);
      return null;
   }

   /**
    * primary is not written, because the byte-array constructor derives it from secondary.
    */
   protected final void writeState() {
      this.writeVector(this.secondary);
   }

   protected final void readState() {
      this.secondary = this.readVector();
   }

   /**
    * deserialize must run first, since it fills secondary through readState before primary is
    * rebuilt from it.
    */
   protected PairedLists(byte[] data) {
      int level = checkLevel;
      boolean abort = abortFlag;
      this.deserialize(data);
      int size = this.secondary.size();
      this.primary = new Vector();
      // Sizing primary first lets setElementAt write at every index. Without it, setElementAt
      // would throw ArrayIndexOutOfBoundsException.
      this.primary.setSize(size);
      int index = 0;
      while(true) {
         int state;
         if(index < size) {
            // Each secondary element must be an InstrumentBase, or the cast throws
            // ClassCastException.
            this.primary.setElementAt(((InstrumentBase)this.secondary.elementAt(index)).getSource(), index);
            ++index;
            state = 0;
         } else {
            state = 1;
         }

         while(true) {
            if(state != 0) {
               if(level == 0) {
                  return;
               }

               state = 0;
               continue;
            }

            if(!abort) {
               break;
            }

            state = 1;
         }
      }
   }
}
