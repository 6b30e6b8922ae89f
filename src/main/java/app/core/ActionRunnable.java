/*
 * Binds a BaseAd2 and an action number at construction, so that a later run() calls the matching
 * static BaseAd2.Actions method on that ad.
 */
package app.core;

public final class ActionRunnable implements Runnable
{
	public final int index;
	public final BaseAd2 target;

	public ActionRunnable(BaseAd2 baseAd2, int actionIndex)
	{
		index = actionIndex;
		target = baseAd2;
	}

	public final void run()
	{
		int current = index;

		// The index picks which of the ad's actions runs
		switch(current)
		{
			case 0:
				BaseAd2.Actions.run0(this.target);
				return;
			case 1:
				BaseAd2.Actions.run1(this.target);
				return;
			case 2:
				BaseAd2.Actions.run2(this.target);
				return;
			case 3:
				BaseAd2.Actions.run3(this.target);
				return;
			case 4:
				BaseAd2.Actions.run4(this.target);
				return;
			// Numbers 0 to 4 pick run0 to run4. Every other value, such as 5, 9 or -1, falls
			// through to run5.
			default:
				BaseAd2.Actions.run5(this.target);
		}
	}
}
