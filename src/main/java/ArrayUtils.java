import java.util.Vector;

/**
 * Static helpers for int vectors, primitive arrays and copying or
 * releasing the program's stored values.
 */
public final class ArrayUtils {
    // ── Packed-int vector primitives ──────────────────────────────────────

    protected static final int getIntAt( Vector v, int i ) {
        // Throws ClassCastException if the element is not an Integer.
        Integer bx = (Integer) v.elementAt( i );
        return bx.intValue();
    }

    protected static final void setIntAt( Vector v, int i, int value ) {
        v.setElementAt( new Integer( value ), i );
    }

    protected static final void appendInt( Vector v, int value ) {
        v.addElement( new Integer( value ) );
    }

    /** Division rounding towards negative infinity for a positive divisor. */
    protected static final int floorDiv( int a, int b ) {
        // Shifts negative dividends so truncating division rounds down: -7 / 2 gives (-8) / 2 =
        // -4. Expects b > 0, and a - (b - 1) must not underflow.
        int adjust = a < 0 ? b - 1 : 0;
        return ( a - adjust ) / b;
    }

    protected static final int floorMod( int a, int b ) {
        // Adding b turns a negative remainder positive: -7 mod 3 gives -1 + 3 = 2. Expects b > 0.
        return ((a % b) + b) % b;
    }

    // ── int[] primitives ──────────────────────────────────────────────────

    protected static final int getAt( int[] arr, int i ) { return arr[ i ]; }

    protected static final int[] gather( int[] src, int[] idx ) {
        int n = idx.length;
        int[] out = new int[ n ];
        for ( int i = 0; i < n; i++ ) out[ i ] = src[ idx[ i ] ];
        return out;
    }

    protected static final int[][] gatherRows( int[][] rows, int[] idx ) {
        int n = idx.length;
        int[][] out = new int[ n ][];
        // Rows are shared with the source, so writes through the result change rows.
        for ( int i = 0; i < n; i++ ) out[ i ] = rows[ idx[ i ] ];
        return out;
    }

    protected static final int[] copyInts( int[] src ) {
        int[] dest = new int[ src.length ];
        System.arraycopy( src, 0, dest, 0, src.length );
        return dest;
    }

    /**
     * Copy first n elements of src into a new array of exactly size n.
     */
    protected static final int[] copyPrefix( int[] src, int n ) {
        int[] dest = new int[ n ];
        // Throws if n exceeds src.length.
        System.arraycopy( src, 0, dest, 0, n );
        return dest;
    }

    protected static final byte[] copyBytes( byte[] src ) {
        byte[] dest = new byte[ src.length ];
        System.arraycopy( src, 0, dest, 0, src.length );
        return dest;
    }

    protected static final boolean[] copyBooleans( boolean[] src ) {
        boolean[] dest = new boolean[ src.length ];
        System.arraycopy( src, 0, dest, 0, src.length );
        return dest;
    }

    protected static final int[][] deepCopyRows( int[][] src ) {
        int n = src.length;
        int[][] dest = new int[ n ][];
        // Null rows stay null in the copy.
        for ( int i = 0; i < n; i++ ) if ( src[ i ] != null ) dest[ i ] = copyInts( src[ i ] );
        return dest;
    }

    protected static final int indexOfInt( Vector v, int x ) {
        for ( int i = 0, n = v.size(); i < n; i++ ) if ( getIntAt( v, i ) == x ) return i;
        return -1;
    }

    protected static final int indexOf( int[] v, int x ) {
        for ( int i = 0, n = v.length; i < n; i++ ) if ( v[ i ] == x ) return i;
        return -1;
    }

    /** Returns true if some element of v differs from x. */
    protected static final boolean containsInt( int[] v, int x ) {
        for ( int i = 0, n = v.length; i < n; i++ ) if ( v[ i ] != x ) return true;
        return false;
    }

    protected static final void fill( int[] v, int x ) {
        for ( int i = 0, n = v.length; i < n; i++ ) v[ i ] = x;
    }

    protected static final void fillBooleans( boolean[] v, boolean x ) {
        for ( int i = 0, n = v.length; i < n; i++ ) v[ i ] = x;
    }

    /**
     * Fills from start up to but not including end.
     */
    protected static final void fillRange( int[] v, int start, int end, int x ) {
        for ( int i = start; i < end; i++ ) v[ i ] = x;
    }

    protected static final void sort( int[] xs ) {
        quickSort( xs, 0, xs.length );
    }

    /** Three-way quicksort; short ranges use insertion sort. */
    private static final void quickSort( int[] xs, int off, int len ) {
        // Short ranges use insertion sort, which also covers len 0 and 1.
        if ( len < 7 ) {
            for ( int i = off, n = off + len; i < n; i++ )
                for ( int j = i; j > off && xs[ j - 1 ] > xs[ j ]; j-- ) swap( xs, j, j - 1 );
            return;
        }

        // Pivot choice: the midpoint for 7 elements, median of first, middle and last up to 40,
        // and beyond that a median of three medians of samples s = len / 8 apart (len 80 gives s =
        // 10).
        int m = off + ( len >> 1 );
        if ( len > 7 ) {
            int l = off;
            int n = off + len - 1;
            if ( len > 40 ) {
                int s = len / 8;
                l = medianOfThree( xs, l, l + s, l + 2 * s );
                m = medianOfThree( xs, m - s, m, m + s );
                n = medianOfThree( xs, n - 2 * s, n - s, n );
            }
            m = medianOfThree( xs, l, m, n );
        }

        int v = xs[ m ];
        int a = off;
        int b = a;
        int c = off + len - 1;
        int d = c;

        // Values equal to the pivot are parked at both ends.
        while ( true ) {
            while ( b <= c && xs[ b ] <= v ) {
                if ( xs[ b ] == v ) swap( xs, a++, b );
                b++;
            }
            while ( c >= b && xs[ c ] >= v ) {
                if ( xs[ c ] == v ) swap( xs, c, d-- );
                c--;
            }
            if ( b > c ) break;
            swap( xs, b++, c-- );
        }

        // Moves the left equal block into the middle by swapping only the shorter of it and the
        // smaller block, so no element is moved twice.
        int s = Math.min( a - off, b - a );
        swapRange( xs, off, b - s, s );
        s = Math.min( d - c, off + len - d - 1 );
        swapRange( xs, b, off + len - s, s );

        // Equal values are now in their final place; only the strictly smaller and strictly larger
        // blocks are sorted again.
        if ( ( s = b - a ) > 1 ) quickSort( xs, off, s );
        if ( ( s = d - c ) > 1 ) quickSort( xs, off + len - s, s );
    }

    private static final void swap( int[] xs, int a, int b ) {
        int t = xs[ a ];
        xs[ a ] = xs[ b ];
        xs[ b ] = t;
    }

    private static final void swapRange( int[] xs, int a, int b, int n ) {
        for ( int i = 0; i < n; i++, a++, b++ ) swap( xs, a, b );
    }

    private static final int medianOfThree( int[] xs, int a, int b, int c ) {
        return ( xs[ a ] < xs[ b ] ?
                 ( xs[ b ] < xs[ c ] ? b : xs[ a ] < xs[ c ] ? c : a ) :
                 ( xs[ b ] > xs[ c ] ? b : xs[ a ] > xs[ c ] ? c : a ) );
    }

    // ── Object / Vector convenience primitives ────────────────────────────

    /**
     * Copy a stored value: known value types copy themselves, boxed values
     * and arrays are copied, a Vector is shallow-cloned; anything else,
     * including null, is returned as is.
     */
    protected static final Object copyObject( Object obj ) {
        if      ( obj instanceof ButtonItem  ) { return ( (ButtonItem)  obj ).copyInterval(); }
        else if ( obj instanceof CommandRow   ) { return ( (CommandRow)   obj ).copy(); }
        else if ( obj instanceof InstrumentBase   ) { return ( (InstrumentBase)   obj ).copyInstance(); }
        else if ( obj instanceof TypedVector   ) { return ( (TypedVector)   obj ).copy(); }
        else if ( obj instanceof ConfigState   ) { return ( (ConfigState)   obj ).copy(); }
        else if ( obj instanceof Integer ) { return new Integer( ( (Integer) obj ).intValue() ); }
        else if ( obj instanceof Boolean ) { return new Boolean( ( (Boolean) obj ).booleanValue() ); }
        else if ( obj instanceof int[]   ) { return copyInts( (int[])    obj ); }
        else if ( obj instanceof byte[]  ) { return copyBytes( (byte[])   obj ); }
        else if ( obj instanceof boolean[] ) { return copyBooleans( (boolean[]) obj ); }
        else if ( obj instanceof int[][] ) { return deepCopyRows( (int[][]) obj ); }
        else if ( obj instanceof NodeList ) { return ( (NodeList) obj ).create(); }
        else if ( obj instanceof AbstractCursor  ) { return ( (AbstractCursor)  obj ).snapshot(); }
        else if ( obj instanceof Vector ) {
            // The new Vector shares its elements with the source.
            Vector src = (Vector) obj;
            Vector dst = new Vector();
            int n = src.size();
            // The size must be set first because setElementAt only accepts indexes below the
            // current size.
            dst.setSize( n );
            for ( int i = 0; i < n; i++ ) dst.setElementAt( src.elementAt( i ), i );
            return dst;
        }
        return obj;
    }

    /** Shallow-clone a Vector. */
    protected static final Vector copyVector( Vector v ) {
        Vector dst = new Vector();
        int n = v.size();
        // The size must be set first because setElementAt only accepts indexes below the current
        // size; elements are shared with v, not copied.
        dst.setSize( n );
        for ( int i = 0; i < n; i++ ) dst.setElementAt( v.elementAt( i ), i );
        return dst;
    }

    /** Null each row of an int[][], return null. */
    protected static final int[][] clearRows( int[][] rows ) {
        if ( rows != null )
            for ( int i = 0, n = rows.length; i < n; i++ ) rows[ i ] = null;
        // The array keeps its length; only its rows become null.
        return (int[][]) null;
    }

    /** Null-fill a String array, return null. */
    protected static final String[] clearStrings( String[] strs ) {
        if ( strs == null ) { return null; }
        for ( int i = 0, n = strs.length; i < n; i++ ) strs[ i ] = null;
        return null;
    }

    /**
     * Release all elements of a Vector, return null.
     * Each slot is replaced by the result of releasing its element
     * according to type; all others are set to null.
     */
    protected static final Vector clearVector( Vector v ) {
        if ( v == null ) { return null; }
        // Nested Vectors are released recursively; the Vector keeps its size and only its slots
        // change.
        for ( int i = 0, n = v.size(); i < n; i++ ) {
            Object o = v.elementAt( i );
            if ( o instanceof int[][] ) v.setElementAt( clearRows( (int[][]) o ), i );
            else if ( o instanceof TypedVector ) v.setElementAt( ( (TypedVector) o ).clearElements(), i );
            else if ( o instanceof InstrumentBase  ) v.setElementAt( ( (InstrumentBase)  o ).release(), i );
            else if ( o instanceof CommandRow  ) v.setElementAt( ( (CommandRow)  o ).detach(), i );
            else if ( o instanceof PatternBank   ) v.setElementAt( ( (PatternBank)   o ).clearPattern(), i );
            else if ( o instanceof AbstractCursor  ) v.setElementAt( ( (AbstractCursor)  o ).release(), i );
            else if ( o instanceof Vector ) v.setElementAt( clearVector( (Vector) o ), i );
            else v.setElementAt( null, i );
        }
        // Always returns null, so a caller can release and drop its reference in one assignment.
        return null;
    }

    /** Null-fill every slot in a Vector, return null. */
    protected static final Vector nullifyVector( Vector v ) {
        if ( v == null ) { return null; }
        // The Vector keeps its size; only its slots become null.
        for ( int i = 0, n = v.size(); i < n; i++ ) v.setElementAt( null, i );
        return null;
    }
}
