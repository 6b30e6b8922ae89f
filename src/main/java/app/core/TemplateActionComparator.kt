package app.core

import com.example.baseproject.model.TemplateAction
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

/**
 * Orders a template's actions on the record screen by the screen's action id
 * ([BaseTemplateRecordFragment.actionIdOf]): fingers first, then fist, palm, pinch, swipes, heart
 * and the rest; names without an id (999) go last, in their template order (the sort is stable).
 * The record screen uses kind 0.
 */
class TemplateActionComparator(
    private val fragment: BaseTemplateRecordFragment,
    private val kind: Int
) : Comparator<TemplateAction> {
    override fun compare(first: TemplateAction, second: TemplateAction): Int =
        fragment.actionIdOf(first.name).compareTo(fragment.actionIdOf(second.name))
}
