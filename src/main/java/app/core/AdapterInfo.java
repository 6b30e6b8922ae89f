/*
 * Pairs a name with a list of items. Both are stored as given without copying, so later changes to
 * the list show through.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdapterInfo
{
	public final String name;
	public final List items;
	public static final int NONE = 0;
	static
	{
		Collections.unmodifiableList(new ArrayList());
	}

	public AdapterInfo(String name, List items)
	{
		this.name = name;
		this.items = items;
	}
}
