/*
 * Static-only process state: a Vector that keeps objects reachable until releaseAll empties it, a
 * heap-usage reading, two modes reduced modulo 2, and public flags read elsewhere. setMode also
 * forwards its result to SongFormTables.
 */
import java.util.Vector;

public class RuntimeDebugState {
    private static int mode = 0;
    private static int secondaryMode = 0;
    protected static Vector retained = new Vector();
    protected static boolean cleared = false;
    private static final Runtime runtime = Runtime.getRuntime();
    protected static boolean trimPending = false;
    public static boolean debugEnabled = true;
    public static boolean verbose = false;
    public static volatile boolean stopRequested = false;

    /**
     * Always returns null; the object stays reachable through retained until releaseAll runs.
     */
    protected static final Object retain(Object object) {
        retained.addElement(object);
        return null;
    }

    protected static final void releaseAll() {
        ArrayUtils.clearVector(retained);
        // setSize(0) empties the Vector after ArrayUtils.clearVector, and cleared is reset to
        // false.
        retained.setSize(0);
        cleared = false;
    }

    protected static final int usedMemory() {
        // Heap bytes in use. The cast to int keeps only the low 32 bits, so usage above
        // Integer.MAX_VALUE bytes wraps to a wrong value.
        return (int)(runtime.totalMemory() - runtime.freeMemory());
    }

    /**
     * value % 2 gives 0 or 1 for a non-negative value, but -1 for a negative odd one. The result is also
     * passed to SongFormTables.
     */
    public static final void setMode(int value) {
        mode = value % 2;
        SongFormTables.setMode(mode);
    }

    public static final int getMode() {
        return mode;
    }

    public static final void setSecondaryMode(int value) {
        // Same modulo rule as setMode, for example 5 gives 1 and -3 gives -1, but the result stays
        // local.
        secondaryMode = value % 2;
    }

    public static final int getSecondaryMode() {
        return secondaryMode;
    }
}
