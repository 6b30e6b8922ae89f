package app.core

import android.app.Dialog
import android.content.Context

/** The plain dialog the app's loading, save and delete popups are shown in (with their theme). */
class LoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId)
