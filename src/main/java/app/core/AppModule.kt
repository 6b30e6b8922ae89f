package app.core

import android.content.Context

/**
 * Supplies the application context to the application component.
 */
class AppModule(val context: Context)
