/*
 * Holds three pregnancy-probability levels (0, 1, 2) plus per-instance cover-line temperature and
 * ovulation interval fields, with an empty constructor.
 */
package net.sf.torvirio.mini.analize;

import net.sf.torvirio.mini.misc.Interval;

public final class Analyzer {

    private static final int PREGNANCY_PROBABILITY_NONE = 0;
    private static final int PREGNANCY_PROBABILITY_LOW = 1;
    private static final int PREGNANCY_PROBABILITY_HIGH = 2;

    private int coverLineTemp = 0;
    private Interval ovulationInterval = null;

    public Analyzer() {
    }
}
