/*
 * Adds a drop(n) operation returning another Sequence to this package's Sequence, and implementers
 * define how it behaves.
 */
package app.seq

interface DroppableSequence<T>: Sequence<T> {
    fun drop(n: Int): Sequence<T>
}
