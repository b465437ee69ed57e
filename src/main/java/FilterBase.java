/**
 * Declares two shared static switches, both false at start, and an abstract boolean test per row
 * for subclasses.
 */
public abstract class FilterBase {

   public static boolean enabledFirst = false;
   public static boolean enabledSecond = false;


   public abstract boolean stopAfterRow(int row);
}
