/**
 * Snare drum row that passes its fields and the name "SnareDrum" to AbstractRow. getKind reports
 * 410.
 */
public final class SnareDrum extends AbstractRow {

   protected SnareDrum(int typeId, String label, int offset, int length, int panOffset) {
      super(typeId, label, offset, length, panOffset, "SnareDrum");
   }

   protected SnareDrum(TypedVector data) {
      super(data);
   }

   protected final int getKind() {
      return 410;
   }
}
