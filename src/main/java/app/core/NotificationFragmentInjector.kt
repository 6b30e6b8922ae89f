package app.core

/** The fragment component as the notification centre's injector (it injects videoRepository). */
interface NotificationFragmentInjector
