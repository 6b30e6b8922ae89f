package app.core

/**
 * Entry point through which a Hilt fragment reaches the view model factory parts of its
 * activity's component.
 */
interface ViewModelFactoryEntryPoint
