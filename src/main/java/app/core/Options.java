/*
 * Holds option values keyed by Option and supplies an option's default when its key is absent. It
 * also feeds every entry into a cache-key digest. Equality and hash depend on the map alone.
 */
package app.core;

import androidx.collection.ArrayMap;

import java.security.MessageDigest;

public final class Options implements CacheKey
{
	public final OptionsMap values = new OptionsMap();

	public final void updateDiskCacheKey(MessageDigest messageDigest)
	{
		// Entries are fed in map-index order, so the digest depends on that order as well as on
		// the content.
		for(int i = 0; i < values.size(); ++i)
		{
			Option option = (Option)values.keyAt(i);
			Object value = values.valueAt(i);
			OptionUpdater updater = option.updater;
			byte[] keyBytes = option.keyBytes;
			// The key bytes are computed once and cached on the option
			if(option.keyBytes == null)
			{
				keyBytes = option.key.getBytes(CacheKey.CHARSET);
				option.keyBytes = keyBytes;
			}

			// How the key bytes and the value enter the digest is decided by the option's updater.
			updater.update(keyBytes, value, messageDigest);
		}

	}

	public final Object getValue(Option option)
	{
		ArrayMap map = values;
		Object result;
		// The code checks containsKey instead of testing for a null result, so a key stored with a
		// null value returns null rather than the default.
		if(map.containsKey(option))
		{
			result = map.get(option);
		}
		else
		{
			result = option.defaultValue;
		}

		return result;
	}

	@Override
	public final boolean equals(Object someObject)
	{
		if(someObject instanceof Options)
		{
			Options other = (Options)someObject;
			return values.equals(other.values);
		}
		else
		{
			return false;
		}
	}

	public final int hashCode()
	{
		return values.hashCode();
	}

	public final String toString()
	{
		StringBuilder builder = new StringBuilder("Options{values=");
		builder.append(values);
		builder.append('}');

		return builder.toString();
	}
}
