package app.core;

import android.util.SparseArray;

/**
 * The names of the app's data-binding variable ids (the BR fields), read by the app's
 * DataBinderMapperImpl.convertBrIdToString. get returns null for an id not listed.
 */
public abstract class BrIdStrings {
	public static final SparseArray<String> sKeys = new SparseArray<>(3);

	static {
		sKeys.put(0, "_all");
		sKeys.put(1, "checkedStar");
		sKeys.put(2, "comment");
	}
}
