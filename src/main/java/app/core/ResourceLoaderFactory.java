/*
 * Builds a ResourceUriLoader for the given Resources and picks its inner loader by kind. Kind 0
 * uses the registry's Uri-to-AssetFileDescriptor loader and kind 1 its Uri-to-InputStream loader.
 * Any other kind uses an empty loader.
 */
package app.core;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;

import java.io.InputStream;

public final class ResourceLoaderFactory implements ModelLoaderFactory {
	public final int kind;
	public final Resources resources;

	public ResourceLoaderFactory(Resources resources, int kind) {
		this.kind = kind;
		this.resources = resources;
	}

	@Override
	public final ResourceLoader build(ResourceRegistry multiFactory) {
		switch (this.kind) {
			case 0:
				return new ResourceUriLoader(resources, multiFactory.build(
						Uri.class, AssetFileDescriptor.class));
			case 1:
				return new ResourceUriLoader(resources, multiFactory.build(
						Uri.class, InputStream.class));
			default:
				return new ResourceUriLoader(resources, EmptyModelLoader.INSTANCE);
		}
	}
}
