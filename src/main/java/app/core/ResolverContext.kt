/*
 * Pairs a context, handed to the ContextHolder constructor, with a ContentResolver kept in
 * resolver.
 */
package app.core

import android.content.ContentResolver
import android.content.Context

class ResolverContext : ContextHolder {
    val resolver: ContentResolver

    constructor(context: Context, contentResolver: ContentResolver) : super(context) {
        this.resolver = contentResolver
    }
}
