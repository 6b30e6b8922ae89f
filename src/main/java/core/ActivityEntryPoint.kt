package core

/**
 * Entry point through which an activity reaches its component's view model factory parts.
 */
interface ActivityEntryPoint
