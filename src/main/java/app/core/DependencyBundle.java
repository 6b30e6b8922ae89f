/*
 * Groups a Context with two DataStore instances, a primary and a secondary, in final fields set
 * once by the constructor.
 */
package app.core;

import android.content.Context;

public final class DependencyBundle {
	public final Context context;
	public final DataStore primaryStore;
	public final DataStore secondaryStore;

	public DependencyBundle(Context context, DataStore primaryStore, DataStore secondaryStore) {
		this.context = context;
		this.primaryStore = primaryStore;
		this.secondaryStore = secondaryStore;
	}
}
