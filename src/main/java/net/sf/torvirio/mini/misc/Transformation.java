/*
 * Maps an int from an input range onto an output range in fixed point using per-mille steps. The
 * position within the input range is scaled to 0..1000 and mirrored when the output range runs
 * downward. It is then scaled onto the output distance and offset by the lower output bound.
 */
package net.sf.torvirio.mini.misc;

public class Transformation {

	/**
	 * startIn and endIn must differ, since get divides by their distance.
	 */
	public Transformation(int startIn, int endIn, int startOut, int endOut) {
                                this.inverted = endOut - startOut  < 0;
                                
		this.startIn = startIn;
                                // Holds the lower output bound: endOut when inverted, otherwise
                                // startOut.
                                this.endOut = inverted ? endOut : startOut;
                                
                                this.distanceIn = Math.abs(endIn - startIn);
                                this.distanceOut = Math.abs(endOut - startOut);
                                
	}

	public int get(int x) {       
                int tx = transform(x);
                if(inverted) {
                    tx = 1000 - tx;
                }
                
		// Example: input 0..10 onto 100..0 is inverted, with base 0 and distance 100; x=3 gives
		// 300, mirrored to 700, so 700*100/1000+0 = 70. Steps finer than 1/1000 of the range are
		// truncated.
		return tx * distanceOut / 1000 + endOut;
	}

	private int transform(int x) {
		return  (x - startIn) * 1000 / distanceIn;
	}

	private int startIn;
        private int endOut; 
        private int distanceIn;
        private int distanceOut;
        private boolean inverted;
}
