/*
 * Invokable that also reports its arity, the number of parameters it takes.
 */
package app.reflect

import app.common.Invokable

interface ArityFunction<R> : Invokable<R> {
    val arity: Int
}
