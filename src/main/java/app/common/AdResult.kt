package app.common

/** The result of a callback that returns nothing. */
typealias AdResult = Unit
