/*
 * Builds fixed adapter metadata at construction: a network name with spaces turned into
 * underscores and cut to 50 characters, plus fixed SDK and adapter version strings.
 */
package app.core;

public final class AdapterVersionInfo
{
	public final String appName;
	public final String sdkVersion;
	public final String adapterVersion;

	public AdapterVersionInfo()
	{
		String name = "AdMob".replace(" ", "_");
		int length = name.length();
		String trimmedName;
		// A name of 60 characters would keep only its first 50, while shorter names pass through
		// unchanged.
		if(length > 50)
		{
			trimmedName = name.substring(0, 50);
		}
		else
		{
			trimmedName = name;
		}

		appName = trimmedName;
		sdkVersion = "9.7.0";
		adapterVersion = "9.7.0.0";
	}
}
