package app.common

/**
 * Marks something that can be invoked and yields an R (a callable, a property accessor).
 */
interface Invokable<out R>
