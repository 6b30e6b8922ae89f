/*
 * Produces resource loaders that are bound to a single ContentResolver. The index passed at
 * construction is kept, but create() ignores the registry it is given.
 */
package app.core;

import android.content.ContentResolver;

public final class ContentResolverFactory implements LoaderFactory {
    public final int index;
    public final ContentResolver contentResolver;

    public ContentResolverFactory(ContentResolver contentResolver, int i) {
        this.index = i;
        this.contentResolver = contentResolver;
    }

    @Override // app.core.LoaderFactory
    public final ResourceLoader create(ResourceRegistry streamFactory) {
        // All three branches build the same loader from this factory, so the index does not change
        // the result.
        switch (this.index) {
            case 0:
                return new ContentResolverLoader(this);
            case 1:
                return new ContentResolverLoader(this);
            default:
                return new ContentResolverLoader(this);
        }
    }
}
