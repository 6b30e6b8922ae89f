/*
 * Builds a UriAndFileLoader for modelClass from the registry's File and Uri loaders.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public final class FileUriLoaderFactory implements ModelLoaderFactory {

  public final Context context;

  public final Class modelClass;

  public FileUriLoaderFactory(Context context, Class modelClass) {
    this.context = context;
    this.modelClass = modelClass;
  }

  @Override
  public final ResourceLoader buildLoader(ResourceRegistry registry) {
    return new UriAndFileLoader(
        context,
        registry.getLoader(File.class, modelClass),
        registry.getLoader(Uri.class, modelClass),
        modelClass);
  }
}
