package com.example.baseproject.rec2

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.core.TemplateViewModel
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.start.StartSupport.screen
import com.example.baseproject.tmpl.TemplateSupport
import org.robolectric.Shadows.shadowOf

/** What the recording part's tests share: a template's recording screen, and waiting on the GL thread. */
internal object RecordSupport {
    /** The template of template.json with this id. */
    fun template(activity: MainActivity, id: String): Template {
        TemplateSupport.waitFor("the template list") { activity.mainViewModel.templateList != null }
        return activity.mainViewModel.templateList!!.first { it.id == id }
    }

    /** Opens the recording screen of a template as the app does: chosen, then its destination. */
    fun openRecordScreen(activity: MainActivity, template: Template): BaseTemplateRecordFragment {
        ViewModelProvider(activity)[TemplateViewModel::class.java].musicDataEvents.value = template
        activity.navController.navigate(BaseFragment.getTemplateFragmentId(template.id))
        idle(600)
        return activity.screen() as BaseTemplateRecordFragment
    }

    /** A row of a template tab's page, scrolled into view and laid out. */
    fun rowAt(list: RecyclerView, position: Int): View {
        fun layout() {
            list.measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY)
            )
            list.layout(0, 0, 1080, 2400)
        }
        layout()
        list.scrollToPosition(position)
        layout()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Idles the main looper until done() holds; queued GL events run on the GL thread meanwhile. */
    fun waitUntil(what: String, done: () -> Boolean) {
        repeat(150) {
            if (done()) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        throw AssertionError("timed out waiting for $what")
    }

    fun Any.floatField(name: String): Float =
        javaClass.getDeclaredField(name).apply { isAccessible = true }.getFloat(this)
}
