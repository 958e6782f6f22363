/*
 * Immutable pair of int bounds compared by value.
 */
package net.sf.torvirio.mini.misc;

public class Interval {
    
    public Interval(int start, int end) {
        this.start = start;
        this.end = end;
    }
    
    public final int getEnd() {
        return end;
    }
    
    public final int getStart() {
        return start;
    }
    
    public final boolean equals(Object obj) {
        Interval o = (Interval)obj;
        if(o == null) {
            return false;
        }
        return o.start == start &&
               o.end   == end;
    }


    /**
     * Uses the smallest and largest int as bounds, so it covers every int value.
     */
    public static final Interval MAX = new Interval(Integer.MIN_VALUE, Integer.MAX_VALUE);


    private final int start;
    private final int end;

}
