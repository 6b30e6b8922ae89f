package app.core

import com.example.baseproject.model.Template

/**
 * A template row's click in [TemplateListAdapter]: kind 0 (a regular row) goes to the adapter's item
 * click, any other kind (an anime row) to its item action.
 */
class TemplateClickHandler(
    val template: Template,
    val adapter: TemplateListAdapter,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        if (kind == 0) adapter.onClickItem.invoke(template) else adapter.onItemAction.invoke(template)
    }
}
