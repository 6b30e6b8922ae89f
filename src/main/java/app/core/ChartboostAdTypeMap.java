/*
 * Builds a lookup table from enum ordinals to compact case numbers once, when the class loads.
 */
package app.core;

public abstract class ChartboostAdTypeMap
{
	// Maps ordinals of the SDK enum to the case labels used by switches over it
	public static final int[] SWITCH_CASES = new int[com.chartboost.sdk.impl.a9.values().length];

	/**
	 * For example, ordinal 1 gets label 1 and ordinal 0 gets label 5, and any ordinal not listed
	 * keeps the default 0. Each assignment sits in its own try block, so a NoSuchFieldError at one
	 * step does not stop the others.
	 */
	static
	{
		try
		{
			SWITCH_CASES[1] = 1;
		}
		catch(NoSuchFieldError ignored)
		{
		}
		try
		{
			SWITCH_CASES[3] = 2;
		}
		catch(NoSuchFieldError ignored)
		{
		}
		try
		{
			SWITCH_CASES[6] = 3;
		}
		catch(NoSuchFieldError ignored)
		{
		}
		try
		{
			SWITCH_CASES[7] = 4;
		}
		catch(NoSuchFieldError ignored)
		{
		}
		try
		{
			SWITCH_CASES[0] = 5;
		}
		catch(NoSuchFieldError ignored)
		{
		}
		try
		{
			SWITCH_CASES[2] = 6;
		}
		catch(NoSuchFieldError ignored)
		{
		}
		try
		{
			SWITCH_CASES[4] = 7;
		}
		catch(NoSuchFieldError ignored)
		{
		}
		try
		{
			SWITCH_CASES[5] = 8;
		}
		catch(NoSuchFieldError ignored)
		{
		}
	}
}
