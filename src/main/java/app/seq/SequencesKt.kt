/*
 * Exposes an iterator as a Sequence that always hands back that same iterator, always wrapped in
 * OneShotSequence.
 */
package app.seq

fun <T> Iterator<T>.asSequence(): Sequence<T> {
    val sequence: Sequence<T> = object : Sequence<T> {
        override fun iterator(): Iterator<T> {
            return this@asSequence
        }
    }
    return if (sequence !is OneShotSequence<*>) OneShotSequence(sequence) else sequence
}
