/*
 * A minimal sequence contract with one iterator operator, so instances work in for loops,
 * covariant in T.
 */
package app.seq

interface Sequence<out T> {
    operator fun iterator(): Iterator<T>
}
