/*
 * Fixed start and end pair in which each instance owns a fresh buffer with room for ten timestamps
 * and ten values. UNSET uses -9223372036854775807 for both ends, and its single buffer is shared
 * by every user of UNSET.
 */
package app.core;

public final class PeriodRange
{
	public final long startUs;
	public final long endUs;
	public final ProxyId buffer;
	public static final PeriodRange UNSET = new PeriodRange(-9223372036854775807L, -9223372036854775807L);

	public PeriodRange(long startTimeUs, long endTimeUs)
	{
		super();
		startUs = startTimeUs;
		endUs = endTimeUs;
		ProxyId timedValues = new ProxyId(0);
		timedValues.timestamps = new long[10];
		timedValues.values = new Object[10];
		buffer = timedValues;
	}
}
