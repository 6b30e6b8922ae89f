package com.example.baseproject.helper

/** When a snapping pager reports a new page. */
class SnapScrollListener {
    enum class Behavior {
        /** On every scroll frame. */
        NOTIFY_ON_SCROLL,

        /** Once the scroll settles. */
        NOTIFY_ON_SCROLL_STATE_IDLE
    }
}
