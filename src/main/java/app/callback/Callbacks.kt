package app.callback

/** A callback without arguments; Java callers use kotlin.jvm.functions.Function0. */
typealias UnitCallback<R> = () -> R

/** A callback with one argument; Java callers use kotlin.jvm.functions.Function1. */
typealias ConfigCallback<P, R> = (P) -> R
