package app.core

/** The fragment component as the comment sheet's injector (the sheet has no injected fields). */
interface CommentBottomSheetFragmentInjector
