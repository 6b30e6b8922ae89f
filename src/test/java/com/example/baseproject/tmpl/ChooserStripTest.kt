package com.example.baseproject.tmpl

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.tmpl.TemplateSupport.launchHome
import com.example.baseproject.tmpl.TemplateSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The chooser's category strip, as the chooser screen lays it out. */
@RunWith(AppTestRunner::class)
class ChooserStripTest {

    @Test
    fun chooserShowsItsCategoryChipsInARowAndNamedCards() {
        val activity = launchHome()
        waitFor("the template list") { activity.mainViewModel.templateList != null }
        activity.navController.navigate(R.id.chooseTemplateFragment)
        idle(1_000)

        // The strip gets no layout manager in code: the layout's lays the chips out side by side.
        val strip = activity.findViewById<RecyclerView>(R.id.rcvCategories)
        val chips = (0 until strip.childCount).map { strip.getChildAt(it) }
        val names = chips.map { it.findViewById<TextView>(R.id.categoryName).text.toString() }
        val categories = activity.mainViewModel.templateList!!.filter { it.imageCount == 0 }.map { it.category }.distinct()
        // As many as the screen's width holds, in order, side by side.
        assertTrue(names.size >= 3)
        assertEquals((listOf("All") + categories).take(names.size), names)
        assertEquals(1, chips.map { it.top }.distinct().size)
        assertEquals(chips.map { it.left }.sorted(), chips.map { it.left })
        // Under the strip, the "All" page's cards carry their templates' names.
        val firstCard = activity.findViewById<RecyclerView>(R.id.rcvTemplate).getChildAt(0)
        val first = activity.mainViewModel.templateList!!.first { it.imageCount == 0 }
        assertEquals(first.name, firstCard.findViewById<TextView>(R.id.name).text.toString())
    }
}
