package app.core

/** Analytics events of the trending detail page's buttons. */
const val LOG_TREDING_DETAIL_CLICK_SHOWCOMMENT = "trending_detail_click_show_comment"
const val LOG_TREDING_DETAIL_CLICK_REPOST = "trending_detail_click_repost"
const val LOG_TREDING_DETAIL_CLICK_SHARE = "trending_detail_click_share"
const val LOG_TREDING_DETAIL_CLICK_JOIN = "trending_detail_click_join"
