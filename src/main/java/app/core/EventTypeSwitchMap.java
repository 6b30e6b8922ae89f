/*
 * Builds a table indexed like g7.values() for switch labels: index 2 maps to 1, index 1 maps to 2,
 * and every other slot stays 0.
 */
package app.core;

public abstract class EventTypeSwitchMap {
	public static final int[] $SwitchMap$com$chartboost$sdk$impl$g7;

	static {
		int[] is = new int[com.chartboost.sdk.impl.g7.values().length];
		try {
			is[2] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			is[1] = 2;
		} catch (NoSuchFieldError e) {
		}
		$SwitchMap$com$chartboost$sdk$impl$g7 = is;
	}
}
