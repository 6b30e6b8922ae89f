package app.core

/**
 * A row of the notification centre: a day header ([HeaderItem]) or a notification ([ContentItem]).
 */
abstract class ListItem
