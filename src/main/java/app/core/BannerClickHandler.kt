package app.core

/**
 * A banner row's click in [TemplateListAdapter]: kind 0 is the IAP banner, any other kind the
 * "request a template" banner.
 */
class BannerClickHandler(
    val adapter: TemplateListAdapter,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        if (kind == 0) adapter.bannerClick.invoke() else adapter.onRequestBannerClick.invoke()
    }
}
